package com.welrilio.sap.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.welrilio.sap.R;

public class Sap_Progress_Dialog extends Dialog {


    public Sap_Progress_Dialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.lay_sap_progress_dialog);
        setLayout();
    }

    private void setLayout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
