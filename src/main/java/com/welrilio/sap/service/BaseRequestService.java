/*
 * Runs one background job per service instance, picked by the integer extra "extra_sync_type" on
 * the start intent. Types 500 and 501 post JSON-encoded parameters to the base URL in the stored
 * property object, save the parsed response as the new properties, record the update time and
 * re-register the request; type 500 then opens the advanced settings screen. Type 1000 checks
 * Sap_Func.isActive off the main thread and launches Sap_BrowserUtils when it is true. The paths
 * end by calling stopSelf, and onDestroy cancels any task still running.
 */
package com.welrilio.sap.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.welrilio.sap.browser.Sap_AdvancedSettingsActivity;
import com.welrilio.sap.browser.Sap_BrowserUtils;
import com.welrilio.sap.utils.JsonUtils;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.vo.BaseParamsObject;
import com.welrilio.sap.vo.PropertyObject;

import java.util.HashMap;

public class BaseRequestService extends Service {
    public Context mContext;
    /**
     * Set by the first start command and cleared only in onCreate, so further start requests to a
     * live instance are ignored until it is destroyed and recreated.
     */
    public boolean mAlreadyStatus = false;
    /**
     * Sync type from the start intent, -1 when absent; setFinishBaseLogic reads it again to decide
     * whether to open settings.
     */
    public int CURRENT_TYPE = -1;
    public RequestTask mReqTask = null;
    public ReqActiveTask mReqActiveTask = null;

    public BaseRequestService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mAlreadyStatus = false;
    }

    @Override
    public void onDestroy() {
        // Each cancel sits in its own try, so a failure on the first task still lets the second be
        // cancelled and super.onDestroy run.
        try {
            if (mReqTask != null) {
                mReqTask.cancel(true);
                mReqTask = null;
            }
        } catch (Exception e) {

        }

        try {
            if (mReqActiveTask != null) {
                mReqActiveTask.cancel(true);
                mReqActiveTask = null;
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (mAlreadyStatus) {
                return START_NOT_STICKY;
            } else {
                mAlreadyStatus = true;
            }

            // A null intent gives no sync type, so the service stops at once.
            if (intent == null) {
                stopSelf();
                return START_NOT_STICKY;
            }

            CURRENT_TYPE = intent.getIntExtra("extra_sync_type", -1);

            if (CURRENT_TYPE == 500 || CURRENT_TYPE == 501) {
                try {
                    PropertyObject propertyObject = Sap_Func.getBasePropertyFile(this);

                    // Without a non-empty base URL there is nothing to request.
                    if (propertyObject == null || propertyObject.getBaseJsonUrl() == null || propertyObject.getBaseJsonUrl().isEmpty()) {
                        stopSelf();
                        return START_NOT_STICKY;
                    }

                    if (mReqTask != null) {
                        mReqTask.cancel(true);
                        mReqTask = null;
                    }

                    mReqTask = new RequestTask();
                    mReqTask.execute(propertyObject.getBaseJsonUrl());

                    // Returns without stopping; the service stays alive until setFinishBaseLogic
                    // calls stopSelf after the response.
                    return START_NOT_STICKY;
                } catch (Exception e) {

                }
            } else if (CURRENT_TYPE == 1000) {
                if (mReqActiveTask != null) {
                    mReqActiveTask.cancel(true);
                    mReqActiveTask = null;
                }

                mReqActiveTask = new ReqActiveTask();
                mReqActiveTask.execute();
                return START_NOT_STICKY;
            }

            // Reached for unknown types and when the 500/501 setup throws, so the service does not
            // stay running with no work.
            stopSelf();
            return START_NOT_STICKY;
        } catch (Exception e) {
            stopSelf();
            return START_NOT_STICKY;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class RequestTask extends AsyncTask<String, String, String> {
        private RequestTask() {
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Sends a single form field "params" holding JSON of the version name, base JSON
                // tag, package name and SDK level.
                HashMap<String, String> sendHash = new HashMap<>();
                BaseParamsObject baseParamsObject = new BaseParamsObject();
                baseParamsObject.setVersionInfo(Sap_Func.getVersionname());
                baseParamsObject.setBaseJsonTag(Sap_Func.getBasePropertyFile(mContext).getBaseJsonTag());
                baseParamsObject.setPkgName(mContext.getPackageName());
                baseParamsObject.setDeviceLevel(Build.VERSION.SDK_INT);
                sendHash.put("params", JsonUtils.JsonToString(baseParamsObject));

                // params[0] is the base URL passed to execute; any exception, including a null
                // property object when reading the tag, returns null.
                return Sap_Func.HttpResult(params[0], sendHash, mContext, null);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // An empty or null response skips the property update but still finishes, so the
                // last-update time and re-registration still happen.
                if (response == null || response.isEmpty()) {
                    setFinishBaseLogic();
                    return;
                }
                // A parse or update failure is swallowed and control falls through to the same
                // finish step.
                Sap_Func.updateBaseProperty(JsonUtils.JsonToObj(response, PropertyObject.class), mContext);
            } catch (Exception e) {

            }
            setFinishBaseLogic();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class ReqActiveTask extends AsyncTask<Boolean, Boolean, Boolean> {
        private ReqActiveTask() {
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            // Runs on a background thread; the result is delivered to onPostExecute on the main
            // thread.
            return Sap_Func.isActive(mContext);
        }

        @Override
        public void onPostExecute(Boolean active) {
            super.onPostExecute(active);
            // The browser screen opens in a new, separate task and is kept out of the back stack.
            if (active) {
                try {
                    Intent startBrowserIntent = new Intent(mContext, Sap_BrowserUtils.class);
                    startBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startBrowserIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(startBrowserIntent);
                } catch (Exception e) {

                }
            }
            // Stops the service whether or not the browser was launched.
            stopSelf();
        }
    }

    /**
     * Records the current time as the last update and re-registers the base request; only type 500
     * opens the settings screen, while 501 finishes silently.
     */
    private void setFinishBaseLogic() {
        try {
            Sap_Func.setLastUpdate(mContext, System.currentTimeMillis());
            Sap_Func.registerBaseRequest(mContext);

            if (CURRENT_TYPE == 500) {
                Intent intent = new Intent(getApplicationContext(), Sap_AdvancedSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            stopSelf();
        } catch (Exception e) {

        }
    }
}
