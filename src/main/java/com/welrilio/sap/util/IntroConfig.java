package com.welrilio.sap.util;

/**
 * Intro settings read from the intro file.
 */
public class IntroConfig {

    /**
     * Minutes, taken from the file without checks. Zero or negative values pass through.
     */
    public int mInterval;

    public IntroConfig(int interval) {
        mInterval = interval;
    }

    /** Minutes that must pass between two intros. */
    public int getInterval() {
        return mInterval;
    }
}
