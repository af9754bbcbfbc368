package com.welrilio.sap.utils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Sap_act_noti_background
 */
public class Sap_act_noti_background  extends Service {

    public Context mContext = null;
    public Handler mServiceHandler;
    public ArrayList<Runnable> mRunnableArray;

    public boolean mAlreadyStatus = false;

    public ReqSapTosTask mReqSapTosTask = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * setServiceRunnable
     * @param aRunnable aRunnable
     * @param aDelay aDelay
     */
    public void setServiceRunnable(Runnable aRunnable, long aDelay) {
        try {
            if (mRunnableArray != null && mServiceHandler != null) {
                mRunnableArray.add(aRunnable);
                mServiceHandler.postDelayed(aRunnable, aDelay);
            }
        } catch (Exception e) {

        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mAlreadyStatus = false;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (!mAlreadyStatus) {
                mAlreadyStatus = true;
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String packageName = bundle.getString("DATA");
                    boolean isAdd = bundle.getBoolean("ADD");
                    if (isAdd && packageName != null && packageName.equals(mContext.getPackageName())) {
                        if (mReqSapTosTask != null) {
                            mReqSapTosTask.cancel(true);
                            mReqSapTosTask = null;
                        }

                        initServiceHandler();
                        mReqSapTosTask = new ReqSapTosTask();
                        mReqSapTosTask.execute();

                    } else {
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            }
        } catch (Exception e) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void initServiceHandler() {
        try {
          if (mRunnableArray != null) {
                mRunnableArray.clear();
                mRunnableArray = null;
            }
          mServiceHandler = new Handler();
          mRunnableArray = new ArrayList<>();
        } catch (Exception e) {

        }
    }

    /**
     * clearMemory
     */
    public void clearMemory() {
        try {
            if (mServiceHandler != null) {
              if (mRunnableArray != null) {
                for (int idx=0; idx<mRunnableArray.size(); idx++) {
                  mServiceHandler.removeCallbacks(mRunnableArray.get(idx));
                }
                mRunnableArray.clear();
              }
              mServiceHandler.removeCallbacksAndMessages(null);
            }
            mServiceHandler = null;
            mRunnableArray = null;
        } catch (Exception e) {

        }

        try {
            Sap_Func.setWContext(null);
            if (mReqSapTosTask != null) {
                mReqSapTosTask.cancel(true);
                mReqSapTosTask = null;
            }

        } catch (Exception e) {

        }
    }

    /**
     * clearService
     */
    public void clearService() {
        clearMemory();
        stopSelf();
    }

    @SuppressLint("StaticFieldLeak")
    public class ReqSapTosTask extends AsyncTask<Void, Void, String> {
        @SuppressLint("ObsoleteSdkInt")
        @Override
        public String doInBackground(Void... aVoids) {
            String resultStr = null;
            try {

                if (!Sap_Func.isWindowPermission(mContext)) {//오버레이 안되면 종료
                    return null;
                }

                if (!Sap_Func.isP()) {
                    String sapCode = Sap_Func.sapTos(getBaseContext());

                    if (sapCode.equals("021111")) {
                        resultStr = Sap_Func.getSap(mContext);
                    } else if (sapCode.equals("021011")) {
                        resultStr =Sap_Func.getSap(mContext);
                    } else if (sapCode.equals("011111")) {
                        resultStr = Sap_Func.getSap(mContext);
                    } else if (sapCode.equals("011011")) {
                        resultStr = Sap_Func.getSap(mContext);
                    }
                }
            } catch (Exception e) {

            }
            return resultStr;
        }

        @Override
        public void onPostExecute(String aResultStr) {
            try {
                if (aResultStr != null && !aResultStr.isEmpty()) {
                    Sap_Func.setWContext(mContext);
                    Sap_Func.loadMgr(mContext, aResultStr);
                } else {
                    // 하는일이 없으면 종료
                    stopSelf();
                }
            } catch (Exception e) {
                stopSelf();
            }
        }
    }
}
