package com.welrilio.sap.d;

import android.content.Context;
import android.os.AsyncTask;

import com.welrilio.sap.util.LibPref;
import com.welrilio.sap.utils.Sap_Func;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the app-info config, a JSON object such as
 * {@code {"work_interval":120,"intro":"<intro><interval>30</interval></intro>"}}: the job interval in
 * minutes is stored under key_job_work_interval_fromserver and the intro xml is written to
 * mKnewsK_intr_xml.xml. A failed fetch leaves both as they were.
 */
public class AppInfoTask extends AsyncTask<Void, Void, Void> {

    public static String mConfigUrl = "https://app.appinfo.example/appinfo";

    public Context mContext;

    public AppInfoTask(Context context) {
        mContext = context;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            // Runs on the task's background thread. The URL is a static field, so it can be
            // pointed elsewhere before execute.
            HttpURLConnection conn = (HttpURLConnection) new URL(mConfigUrl).openConnection();
            // Connect and read are each limited to 15 seconds. A timeout throws, is caught below,
            // and leaves the stored interval and intro file unchanged.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // A status other than 200 changes nothing.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            JSONObject config = new JSONObject(Sap_Func.readText(conn.getInputStream()));
            // The interval is stored before the intro file is written. A config without "intro"
            // still updates the interval but keeps the old file.
            LibPref.putInt(mContext, "key_job_work_interval_fromserver", config.getInt("work_interval"));
            // MODE_PRIVATE replaces any earlier intro file.
            FileOutputStream out = mContext.openFileOutput("mKnewsK_intr_xml.xml", Context.MODE_PRIVATE);
            out.write(config.getString("intro").getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
