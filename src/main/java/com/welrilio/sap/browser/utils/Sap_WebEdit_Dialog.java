/*
 * A centered, dimmed dialog with a title and one or two text fields, where each field's clear
 * control shows only while that field holds text. Each constructor stores the type, then calls
 * setLayout, then fills the title and field text. That order matters: setLayout inflates the
 * layout, looks up every view and wires the listeners, and the text setters do nothing while the
 * view fields are still null. Callers read input through getEdit1Msg and getEdit2Msg. They may
 * replace the OK and Cancel handlers, which by default only dismiss the dialog.
 */
package com.welrilio.sap.browser.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilio.sap.R;

public class Sap_WebEdit_Dialog extends Dialog {
	/**
	 * CONSTANTS
	 */
	public String TAG = Sap_WebEdit_Dialog.class.getSimpleName();
	/**
	 * Only TYPE_1_EDIT hides the second field; setLayout shows both fields for any other value,
	 * TYPE_2_EDIT included.
	 */
	public static final int TYPE_1_EDIT = 100;
	public static final int TYPE_2_EDIT = 200;
	
	
	/**
	 * VARIABLES
	 */
	public int mType;
	public TextView mTitleView; // TITLE
	public RelativeLayout mEdit1Layout; // Edit1 Layout
	public EditText mEdit1Edit; // Edit1 Edit view
	public RelativeLayout mEdit1DelLayout; // Edit1 Delete view
	public RelativeLayout mEdit2Layout; // Edit2 Layout
	public EditText mEdit2Edit; // Edit2 Edit view
	public RelativeLayout mEdit2DelLayout; // Edit2 Delete view
	public Button mPositiveBtn; // OK BUTTON
	public Button mNegativeBtn; // CANCEL BUTTON


	/**
	 * Single-message form: the second field keeps whatever text the inflated layout gives it.
	 */
	public Sap_WebEdit_Dialog(Context context, String title, String message1, int type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// mType must be assigned before setLayout, because setLayout reads it to choose which
		// fields are visible.
		mType = type;

		// SET LAYOUT
		setLayout();
		
		// SET TITLE
		setEditTitle(title);
		
		// SET MESSAGE
		setEdit1Msg(message1);
	}
	
	/**
	 * With type TYPE_1_EDIT, message2 is still written, but into a field that setLayout has
	 * hidden.
	 */
	public Sap_WebEdit_Dialog(Context context, String title, String message1, String message2, int type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mType = type;

		// SET LAYOUT
		setLayout();
		
		// SET TITLE
		setEditTitle(title);
		
		// SET MESSAGE
		setEdit1Msg(message1);
		setEdit2Msg(message2);
	}
	
	private void setEdit1Msg(String message1) {
		// A null or empty message leaves the field as inflated; a non-empty one fires the text
		// watcher, so the clear control appears at once.
		if(mEdit1Edit != null && message1 != null && !message1.isEmpty()) {
			mEdit1Edit.setText(message1);
		}
	}
	
	private void setEdit2Msg(String message2) {
		if(mEdit2Edit != null && message2 != null && !message2.isEmpty()) {
			mEdit2Edit.setText(message2);
		}
	}

	private void setEditTitle(String title)  {
		if(mTitleView != null && title != null && !title.isEmpty())
			mTitleView.setText(title);
	}

	

	/**
	 * Private Method
	 */
	private void setLayout() {
		// A fresh LayoutParams replaces the window attributes, centering the window and dimming
		// what lies behind it to 60%.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.gravity = Gravity.CENTER;
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.60f;
		getWindow().setAttributes(lpWindow);
		// ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the fields stay in
		// view.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// SET LAYOUT
		setContentView(R.layout.lay_sap_web_edit_dialog);

		// SET TITLE VIEW
		mTitleView = (TextView) findViewById(R.id.sap_web_edit_dialog_title_txt);

		// Edit1 View
		mEdit1Layout = (RelativeLayout)findViewById(R.id.sap_web_edit_1_layout);
		mEdit1Edit = (EditText) findViewById(R.id.sap_web_edit_1_edit);
		mEdit1DelLayout = (RelativeLayout) findViewById(R.id.sap_web_edit_1_del_layout);
		
		// Setting Edit2 View
		mEdit2Layout = (RelativeLayout)findViewById(R.id.sap_web_edit_2_layout);
		mEdit2Edit = (EditText) findViewById(R.id.sap_web_edit_2_edit);
		mEdit2DelLayout = (RelativeLayout) findViewById(R.id.sap_web_edit_2_del_layout);
		
		// SET POSITIVE / NEGATIVE BUTTONS
		mPositiveBtn = (Button) findViewById(R.id.sap_web_edit_dialog_positive_btn);
		mNegativeBtn = (Button) findViewById(R.id.sap_web_edit_dialog_negative_btn);

		// SET BUTTON and LAYOUT SETTINGS
		if(mType == TYPE_1_EDIT) {
			// SHOW EDIT 1
			mEdit1Layout.setVisibility(View.VISIBLE);
			// GONE rather than INVISIBLE, so the hidden second field takes no space in the layout.
			mEdit2Layout.setVisibility(View.GONE);
		}
		else {
			// SHOW EDIT 1 and EDIT 2
			mEdit1Layout.setVisibility(View.VISIBLE);
			mEdit2Layout.setVisibility(View.VISIBLE);
		}

		
		// SET EDIT 1 LISTENERS
		mEdit1Edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear control tracks emptiness: typing "a" shows it, and deleting back to ""
				// hides it again.
				if(mEdit1Edit.getText().length()>0)
					mEdit1DelLayout.setVisibility(View.VISIBLE);
				else 
					mEdit1DelLayout.setVisibility(View.GONE);
			}
		});

		// SET EDIT 1 DELETE Listener
		mEdit1DelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR TEXT
				mEdit1Edit.setText("");
				// setText("") also fires afterTextChanged with length 0, which hides the control
				// as well.
				mEdit1DelLayout.setVisibility(View.GONE);
			}
		});
		
		// SET EDIT 2 LISTENERS
		mEdit2Edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(mEdit2Edit.getText().length()>0) {
					// Same rule as the first field: the control is visible only while the text
					// length is above 0.
					mEdit2DelLayout.setVisibility(View.VISIBLE);
				}
				else 
					mEdit2DelLayout.setVisibility(View.GONE);	
			}
		});

		// SET EDIT 2 DELETE Listener
		mEdit2DelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR TEXT
				mEdit2Edit.setText("");
				// Clearing only empties the text; the second field stays visible.
				mEdit2DelLayout.setVisibility(View.GONE);
			}
		});
		
		// SET CLICK LISTENERS
		setPositiveOnClickListener(null);
		// The default dismiss-only handlers can be installed only here, after the buttons are
		// looked up; before that the setters skip the null button fields.
		setNegativeOnClickListener(null);
		
		// POSITIVE BUTTON EVENT
		mPositiveBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This handler only recolours the button text; returning false in every branch
				// leaves the touch unconsumed, so the click listener still runs.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// White text while the finger is down.
					mPositiveBtn.setTextColor(getContext().getResources().getColor(R.color.white));
					return false;
					
				// On release, cancel or an outside touch, the normal popup text colour comes back.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					mPositiveBtn.setTextColor(getContext().getResources().getColor(R.color.sap_web_popup_txt_color));
					return false;
				}
				
				return false;
			}
		});
		// NEGATIVE BUTTON EVENT
		mNegativeBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same recolouring for the Cancel button, again without consuming the event.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mNegativeBtn.setTextColor(getContext().getResources().getColor(R.color.white));
					return false;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					mNegativeBtn.setTextColor(getContext().getResources().getColor(R.color.sap_web_popup_txt_color));
					return false;
				}
				
				return false;
			}
		});
	}
	
	/**
	 * Getter
	 */
	public String getEdit1Msg() {
		// Returns "" before the view exists; otherwise it returns a String copy of the current
		// text.
		if(mEdit1Edit!=null) 
			return mEdit1Edit.getText().toString();
		return "";
	}
	/**
	 * Returns the second field's text even when TYPE_1_EDIT has hidden that field.
	 */
	public String getEdit2Msg() {
		if(mEdit2Edit!=null) 
			return mEdit2Edit.getText().toString();
		return "";
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, so it takes effect when the dialog is first created for display.
		setCanceledOnTouchOutside(true);			// 다이얼로그 박스 바깥영역을 눌렀을때 닫히도록 설정
	}
	
	/**
	 * 다이얼로그의 확인 버튼 클릭 이벤트를 설정한다.
	 * @param listener View.OnClickListener 
	 */
	public void setPositiveOnClickListener(final View.OnClickListener listener){
		// LISTENER 셋팅
		if(null!=mPositiveBtn){
			// A caller's listener replaces the default outright, so it must call dismiss itself if
			// the dialog should close.
			if(null!=listener){
				mPositiveBtn.setOnClickListener(listener);
			}
			else{
				// A null listener restores the plain dismiss behaviour.
				mPositiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		} 
	} 
	
	/**
	 * 다이얼로그의 취소 버튼 클릭 이벤트를 설정한다.
	 * @param listener View.OnClickListener
	 */
	public void setNegativeOnClickListener(final View.OnClickListener listener){
		// LISTENER 셋팅
		if(null!=mNegativeBtn){
			// As with OK: a custom Cancel listener does not close the dialog unless it calls
			// dismiss.
			if(null!=listener){
				mNegativeBtn.setOnClickListener(listener);
			}
			else{
				mNegativeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		} 
	} 
}
