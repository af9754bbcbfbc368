package com.welrilio.sap.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrilio.sap.utils.Sap_Func;

/**
 * Preferences of the library calls, and the text files they keep in the app's files.
 */
public class LibPref {

    /**
     * This is a separate file from Sap_Func's "sap_preference". Keys written here are not visible
     * through Sap_Func.getvalue.
     */
    public static final String PREF_NAME = "sap_lib_pref";

    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns an empty string, never null, when the key is absent.
        return getPref(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk later, but reads in this process see the new value at once.
        getPref(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPref(context).edit().putLong(key, value).apply();
    }

    /** -1 when absent. */
    public static int getInt(Context context, String key) {
        return getPref(context).getInt(key, -1);
    }

    /** 0 when absent. */
    public static long getLong(Context context, String key) {
        return getPref(context).getLong(key, 0);
    }

    /** The text of a file in the app's files, null when it is absent. */
    public static String readFile(Context context, String fileName) {
        try {
            // Any failure, not only a missing file, gives null. readText closes the stream.
            return Sap_Func.readText(context.openFileInput(fileName));
        } catch (Exception e) {
            return null;
        }
    }
}
