package com.welrilio.sap.browser.utils;

import android.os.Environment;

public final class Sap_Constants {

    /**
     * Resolved once, when the class is first loaded.
     */
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
}
