package com.welrilio.sap.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Preferences of the library calls, and the text files they keep in the app's files.
 */
public class g {

    public static final String PREF_NAME = "sap_lib_pref";

    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String a(Context context, String key) {
        return getPref(context).getString(key, "");
    }

    public static void a(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static void a(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    public static void a(Context context, String key, long value) {
        getPref(context).edit().putLong(key, value).apply();
    }

    /** -1 when absent. */
    public static int b(Context context, String key) {
        return getPref(context).getInt(key, -1);
    }

    /** 0 when absent. */
    public static long c(Context context, String key) {
        return getPref(context).getLong(key, 0);
    }

    /** The text of a file in the app's files, null when it is absent. */
    public static String d(Context context, String fileName) {
        try {
            FileInputStream in = context.openFileInput(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
