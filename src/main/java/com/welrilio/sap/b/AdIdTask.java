package com.welrilio.sap.b;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Stand-in for the advertising-id lookup of a sign-in/ad service, which is not rebuilt. It always
 * reports that the id cannot be had, in words containing "Google", which Utils.getGoogleAdId
 * treats as no id.
 */
public class AdIdTask extends AsyncTask<Void, Void, String> {

    /**
     * Receives the task's result string on the main thread once doInBackground returns.
     */
    public interface OnAdIdListener {
        void onAdId(String aAdIDCode);
    }

    public Context mContext;
    public OnAdIdListener mListener;

    public AdIdTask(Context context) {
        mContext = context;
    }

    public void setListener(OnAdIdListener listener) {
        mListener = listener;
    }

    @Override
    public String doInBackground(Void... params) {
        return "Google Play services is not available";
    }

    @Override
    public void onPostExecute(String result) {
        // Runs on the main thread; setListener has to be called before execute, as the listener is
        // called without a null check.
        mListener.onAdId(result);
    }
}
