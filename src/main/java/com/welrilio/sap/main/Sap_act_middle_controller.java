package com.welrilio.sap.main;

import android.app.Activity;

/**
 * Closes the notification bar's trampoline screen.
 */
public class Sap_act_middle_controller {

    /**
     * Only finishes the activity. Nothing is saved or cleared.
     */
    public static void clearMiddle(Activity activity) {
        activity.finish();
    }
}
