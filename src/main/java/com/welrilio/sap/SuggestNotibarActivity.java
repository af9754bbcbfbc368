/*
 * Shows a prompt offering to turn the notification bar off or on. Off cancels it through
 * Sap_Func.notiCancel; On refreshes it through Sap_Func.notiUpdate. Both then close with a
 * fade-out. When launched with the extra "type" set to "setting", onCreate relabels the buttons
 * and btnClick also lets a tap on the layout dismiss the prompt.
 */
package com.welrilio.sap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import c.c.b.a.d.q.d_2;

import com.welrilio.sap.utils.Sap_Func;

import notepad.note.notas.notes.notizen.folder.R;
import notepad.note.notas.notes.notizen.folder.common.ui.XTextView;

/**
 * Prompt for turning the notification bar on or off. Choosing On returns RESULT_OK to the caller.
 */
@SuppressWarnings("ALL")
public
class SuggestNotibarActivity extends AppCompatActivity {
    public
    String type;

    private
    void close() {
        // Passing 0 as the enter animation with a fade-out exit makes the prompt fade away instead
        // of sliding.
        finish();
        overridePendingTransition(0, R.anim.activity_fade_out);
    }

    public
    void btnClick(View v) {
        if (v.getId() == R.id.btnOff) {
            Sap_Func.notiCancel(this);
            close();
        }
        else if (v.getId() == R.id.btnOn) {
            Sap_Func.notiUpdate(this);
            setResult(RESULT_OK);
            close();
        }

        // This check runs after the button branches, but only the layout id acts here, and only in
        // settings mode.
        if (type != null && type.equals("setting")) {
            if (v.getId() == R.id.layout) {
                close();
            }
        }
    }

    @Override
    public
    void onBackPressed() {
        close();
    }

    @Override
    public
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_notibar);
        d_2.b(this, "#000000");

        SharedPreferences pref = getSharedPreferences("SETTING", Activity.MODE_PRIVATE);
        // Written only when not yet set, which marks that the prompt has been shown at least once.
        if (!pref.getBoolean("SUGGEST_HUVLE_CHECK", false)) {
            SharedPreferences.Editor ed = pref.edit();
            ed.putBoolean("SUGGEST_HUVLE_CHECK", true);
            ed.apply();
        }

        Intent intent = getIntent();
        // The extra may be absent, which gives null, so every use of type is null-checked.
        type = intent.getStringExtra("type");

        if (type != null && type.equals("setting")) {
            XTextView tv = (XTextView) findViewById(R.id.txtOff);
            tv.setText("Off");

            tv = (XTextView) findViewById(R.id.txtOn);
            tv.setText("On");
        }
    }
}
