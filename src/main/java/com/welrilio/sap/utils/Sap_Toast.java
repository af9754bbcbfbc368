package com.welrilio.sap.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrilio.sap.R;

public class Sap_Toast {
    public static TextView mToastTxt;
    public static Toast mToast;
    public static View mToastView;

    public static void initToast(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mToastView = inflater.inflate(R.layout.lay_sap_toast, null);
        mToastTxt = (TextView) mToastView.findViewById(R.id.sap_toast_txt);

        mToast = new Toast(context);
        mToast.setGravity(Gravity.BOTTOM, 0, 150);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(mToastView);
    }


    public static void showToast(Context context, int aResId) {
        if (mToast == null) {
            initToast(context);
        }
        try {
            mToastTxt.setText(aResId);
            mToast.show();
        } catch (Exception e) {

        }
    }

    public static void showToast(Context context, String aMsg) {
        if (mToast == null) {
            initToast(context);
        }
        mToastTxt.setText(aMsg);
        mToast.show();
    }


}
