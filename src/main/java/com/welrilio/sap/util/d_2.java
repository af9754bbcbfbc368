package com.welrilio.sap.util;

/**
 * Intro settings read from the intro file.
 */
public class d_2 {

    public int mInterval;

    public d_2(int interval) {
        mInterval = interval;
    }

    /** Minutes that must pass between two intros. */
    public int a() {
        return mInterval;
    }
}
