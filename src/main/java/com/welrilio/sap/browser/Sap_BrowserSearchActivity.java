package com.welrilio.sap.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welrilio.sap.R;
import com.welrilio.sap.utils.Sap_Func;

/**
 * The browser's search screen (request 1010): a search field over the bookmarks. Typed text
 * returns result 1 with "searchText"; a bookmark returns result 0 with "url" and "newTab".
 */
public class Sap_BrowserSearchActivity extends FragmentActivity {

    public EditText mSearchEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_sap_browser_search);

        Sap_Func.initImageLoader(this);

        if (getIntent().getBooleanExtra("extra_incognitoflag", false)) {
            findViewById(R.id.browser_search_bar).setBackgroundResource(R.color.sap_web_incognito_common_color);
        }

        mSearchEdit = (EditText) findViewById(R.id.browser_search_edit);
        mSearchEdit.setText(getIntent().getStringExtra("extra_search_text"));
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action submits, whatever its actionId. Result 1 carries only
                // searchText, so the "N" passed here is never sent.
                setSearchResult(mSearchEdit.getText().toString().trim(), "N", 1);
                return true;
            }
        });

        // Only on first creation: after a restore the fragment manager re-adds the bookmark page
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.browser_search_bookmark_frame, new Sap_BookMarkPage()).commit();
        }
    }

    public void setSearchResult(String text, String newTab, int resultCode) {
        Intent it = new Intent();
        // Result code 0 sends url and newTab; any other code sends only searchText.
        if (resultCode == 0) {
            it.putExtra("url", text);
            it.putExtra("newTab", newTab);
        } else {
            it.putExtra("searchText", text);
        }
        setResult(resultCode, it);
        finish();
        // Called right after finish so the screen closes without an exit animation.
        overridePendingTransition(0, 0);
    }

    public void removeBookmarks(String url) {
        // no history list on this screen to keep in step
    }
}
