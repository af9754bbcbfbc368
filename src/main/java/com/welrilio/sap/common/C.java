package com.welrilio.sap.common;

/**
 * Values cached for the running process.
 */
public class C {

    /** The advertising id last obtained (see Utils.getGoogleAdId). */
    public static String googleAdId;
}
