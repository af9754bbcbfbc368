package com.welrilio.sap.util;

import android.app.Activity;

/**
 * Intro display. The intro ad itself is not rebuilt: this stand-in only records the time under
 * key_intro_action, which CapplicationAPI.showIntro compares against the interval.
 */
public class e {

    public static e mInstance;

    public static synchronized e a() {
        if (mInstance == null)
            mInstance = new e();
        return mInstance;
    }

    public void a(Activity activity, d_2 intro) {
        g.a(activity, "key_intro_action", System.currentTimeMillis());
    }
}
