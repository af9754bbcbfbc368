/*
 * Shows a centered, dimmed confirm dialog with a message and two buttons. Each constructor calls
 * setLayout first, so the views exist before content and listeners are applied. The listener
 * setters install a dismiss-only handler when given null. The constructors that take no listeners
 * leave both buttons without any click handler until a setter is called.
 */
package com.welrilio.sap.browser.utils;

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

public class Sap_WebConfirm_Dialog extends Dialog {
	
	public String TAG = Sap_WebConfirm_Dialog.class.getSimpleName();
	public TextView mContentView;
	public Button mPositiveBtn, mNegativeBtn;
	public Context mContext;
	
	public Sap_WebConfirm_Dialog(Context context){
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setLayout();
		// mContext is assigned only at the end of each constructor; the resource-based button text
		// setters use it, so they can be called only after construction.
		mContext = context;
	}
	
	public Sap_WebConfirm_Dialog(Context context, int stringId){
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setLayout();
		setContent(stringId);
		mContext = context;
	}
	
	public Sap_WebConfirm_Dialog(Context context, String text){
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setLayout();
		setContent(text);
		mContext = context;
	}
	
	public Sap_WebConfirm_Dialog(Context context, int stringId, View.OnClickListener positiveListener, View.OnClickListener negativeListener){
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setLayout();
		setPositiveOnClickListener(positiveListener);
		setNegativeOnClickListener(negativeListener);
		setContent(stringId);
		mContext = context;
	}
	
	public Sap_WebConfirm_Dialog(Context context, String text, View.OnClickListener positiveListener, View.OnClickListener negativeListener){
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setLayout();
		setPositiveOnClickListener(positiveListener);
		setNegativeOnClickListener(negativeListener);
		setContent(text);
		mContext = context;
	}
	
	public Sap_WebConfirm_Dialog(Context context, View.OnClickListener positiveListener, View.OnClickListener negativeListener){
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setLayout();
		setPositiveOnClickListener(positiveListener);
		setNegativeOnClickListener(negativeListener);
		mContext = context;
	}
	
	private void setLayout(){
		
		// centered, dimmed window wrapping its content
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.6f;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
        getWindow().setAttributes(params);
        setContentView(R.layout.lay_sap_web_confirm_dialog);
        
        mContentView = (TextView) findViewById(R.id.sap_web_confirm_dialog_txt);
        mPositiveBtn = (Button) findViewById(R.id.sap_web_confirm_dialog_positive_btn);
        mNegativeBtn = (Button) findViewById(R.id.sap_web_confirm_dialog_negative_btn);
        
        // While a button is pressed its text turns white, and it returns to the popup text color
        // on release or cancel. Returning false lets the click listener still fire.
        mPositiveBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()){
				
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
						mPositiveBtn.setTextColor(getContext().getResources().getColor(R.color.sap_web_popup_txt_color));
						break;
					case MotionEvent.ACTION_DOWN:
						mPositiveBtn.setTextColor(getContext().getResources().getColor(R.color.white));
						break;
				}
				return false;
			}
		});
        
        mNegativeBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()){
				
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
						mNegativeBtn.setTextColor(getContext().getResources().getColor(R.color.sap_web_popup_txt_color));
						break;
					case MotionEvent.ACTION_DOWN:
						mNegativeBtn.setTextColor(getContext().getResources().getColor(R.color.white));
						break;
				}
				return false;
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tapping outside the window cancels the dialog.
		setCanceledOnTouchOutside(true);
	}
	
	public void setContent(int stringId){
		
		// The null check guards calls made before setLayout; once a constructor finishes, the view
		// is always bound.
		if(mContentView != null){
			mContentView.setText(stringId);
		}
	}
	
	/**
	 * A null text is ignored, so the previous text stays.
	 */
	public void setContent(String text){
		
		if(mContentView != null && text != null){
			mContentView.setText(text);
		}
	}
	
	public void setPositiveOnClickListener(final View.OnClickListener listener) {
        if (mPositiveBtn != null){
        	if(listener != null ){
        		mPositiveBtn.setOnClickListener(listener);
        	} else {
        		mPositiveBtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                    	Sap_WebConfirm_Dialog.this.dismiss();
                    }
                });
        	}
        }
    }
	
	public void setNegativeOnClickListener(final View.OnClickListener listener) {
        
		if (mNegativeBtn != null){
        	if(listener != null ){
        		mNegativeBtn.setOnClickListener(listener);
        	} else {
        		mNegativeBtn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                    	Sap_WebConfirm_Dialog.this.dismiss();
                    }
                });
        	}
        }
    }
	
	public void setPositiveBtnText(int stringId){
		// A bad resource id throws inside this block and the exception is discarded, so the button
		// keeps its previous text.
		try{
			String txt = mContext.getResources().getString(stringId);
			mPositiveBtn.setText(txt);
		}catch(Exception e){}
	}
	
	public void setNegativeBtnText(int stringId){
		try{
			String txt = mContext.getResources().getString(stringId);
			mNegativeBtn.setText(txt);
		}catch(Exception e){}
	}
	
	public void setPositiveBtnText(String txt){
		mPositiveBtn.setText(txt);
	}
	
	public void setNegativeBtnText(String txt){
		mNegativeBtn.setText(txt);
	}

}
