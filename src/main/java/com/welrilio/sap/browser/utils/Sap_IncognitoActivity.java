package com.welrilio.sap.browser.utils;

import android.os.Bundle;

import com.welrilio.sap.browser.Sap_BrowserActivity;
import com.welrilio.sap.utils.Sap_Func;

/**
 * The browser in incognito mode: incognito look, one home tab, no tab restore or save, no history.
 */
public class Sap_IncognitoActivity extends Sap_BrowserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // before super.onCreate, which sets the layout and its incognito colours
        setIncognito(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public synchronized void initializeTabs() {
        // Always a fresh home tab; saved tabs are neither restored nor overwritten.
        newTab(Sap_Func.getBrowserSettingObject().getHome(), true);
    }
}
