package com.welrilio.sap.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by BaseRequestService (type 1000): opens the browser and closes itself.
 */
public class Sap_BrowserUtils extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure to start the browser is ignored; this activity closes either way and shows
        // nothing of its own.
        try {
            startActivity(new Intent(this, Sap_MainActivity.class));
        } catch (Exception e) {

        }
        finish();
    }
}
