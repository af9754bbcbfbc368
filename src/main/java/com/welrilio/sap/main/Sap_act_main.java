package com.welrilio.sap.main;

import android.content.Context;

import com.welrilio.sap.utils.Sap_Func;

/**
 * Start of the SDK once the consent question is settled.
 */
public class Sap_act_main {

    public static void initSapStartapp(Context context, String sAgkey, boolean notibarOn, boolean urlSearch) {
        // The key is stored before the notification bar or its service starts.
        Sap_Func.setPreferences(context, "sAgkey", sAgkey);
        Sap_Func.setPreferences(context, "URLSEARCH_DISPLAY", urlSearch);

        // notiUpdate and notiCancel store the choice under NOTIBAR_STATE, so isActive follows this
        // flag.
        if (notibarOn) {
            Sap_Func.notiUpdate(context);
        } else {
            Sap_Func.notiCancel(context);
        }

        // This runs on every start and replaces any earlier sync alarm.
        Sap_Func.registerBaseRequest(context);
    }
}
