package com.welrilio.sap.browser;

import android.content.Intent;
import android.os.Bundle;

import com.welrilio.sap.utils.Sap_Func;

/**
 * The browser as the notification's search button and a home-screen shortcut open it. The
 * "search_keyword" the intent carries opens the first tab, or is searched in the current tab when
 * the browser is already running.
 */
public class Sap_MainActivity extends Sap_BrowserActivity {

    public String mKeywordData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyword is already in place when the tabs are set up.
        setKeywordData(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        setKeywordData(intent);
        super.onNewIntent(intent);
    }

    private void setKeywordData(Intent intent) {
        // Only an intent with "search_keyword" changes anything; without it the previous keyword
        // and preference stay.
        if (intent != null && intent.getStringExtra("search_keyword") != null) {
            mKeywordData = intent.getStringExtra("search_keyword");
            Sap_Func.setPreferences(this, "search_keyword", mKeywordData);
        }
    }

    public String getKeywordData() {
        return mKeywordData;
    }

    public void setKeywordInit() {
        mKeywordData = null;
    }

    @Override
    public synchronized void initializeTabs() {
        restoreOrNewTab(mKeywordData);
        // Cleared once used, so a later initializeTabs does not open the same keyword again.
        setKeywordInit();
    }

    @Override
    public void onStop() {
        // Open tabs are saved every time the browser leaves the screen.
        saveOpenTabs();
        super.onStop();
    }
}
