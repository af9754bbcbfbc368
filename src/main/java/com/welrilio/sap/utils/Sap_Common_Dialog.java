package com.welrilio.sap.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welrilio.sap.R;

public class Sap_Common_Dialog extends Dialog {


    public String TAG = Sap_Common_Dialog.class.getSimpleName();
    public TextView mContentView;
    public Button mPositiveBtn;


    public Sap_Common_Dialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.lay_sap_common_dialog);
        setLayout();
    }

    private void setLayout() {
        mContentView = (TextView) findViewById(R.id.sap_common_dialog_txt);
        mPositiveBtn = (Button) findViewById(R.id.sap_common_dialog_positive_btn);
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mPositiveBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPositiveBtn.setAlpha(0.8f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        mPositiveBtn.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    public void setContent(int aResId) {
        if (mContentView != null) {
            mContentView.setText(aResId);
        }
    }

    public void setContent(String aStr) {
        if (mContentView != null && aStr != null) {
            mContentView.setText(aStr);
        }
    }

    public void setPositiveOnClickListener(View.OnClickListener onClickListener) {
        if (mPositiveBtn != null) {
            if (onClickListener == null) {
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                };
            }
            mPositiveBtn.setOnClickListener(onClickListener);
        }
    }

}
