package com.welrilio.sap.util;

import android.app.Activity;

/**
 * Intro display. The intro ad itself is not rebuilt: this stand-in only records the time under
 * key_intro_action, which CapplicationAPI.showIntro compares against the interval.
 */
public class IntroDisplay {

    public static IntroDisplay mInstance;

    /**
     * Synchronized, so concurrent first calls get the same instance.
     */
    public static synchronized IntroDisplay getInstance() {
        if (mInstance == null)
            mInstance = new IntroDisplay();
        return mInstance;
    }

    public void show(Activity activity, IntroConfig intro) {
        // Wall-clock milliseconds, so changing the device clock moves the next allowed intro.
        LibPref.putLong(activity, "key_intro_action", System.currentTimeMillis());
    }
}
