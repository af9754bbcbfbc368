package com.welrilio.sap.browser.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrilio.sap.R;

/**
 * Capture choice: the current screen or the whole page.
 */
public class Sap_Capture_Dialog extends Dialog {

	public TextView mCurrentCaptureView;	// current screen
	public TextView mAllCaptureView;		// whole page

	// default action of a choice without a caller's listener
	public View.OnClickListener mDismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public Sap_Capture_Dialog(Context context) {
		// Full-screen translucent theme; setLayout then shrinks the window to its content.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setLayout();
	}

	private void setLayout() {
		// Fresh LayoutParams replace the window's own: centred, wrap-content, with the background
		// dimmed to 60%.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.gravity = Gravity.CENTER;
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.60f;
		lpWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lpWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.lay_sap_capture_dialog);

		mCurrentCaptureView = (TextView) findViewById(R.id.sap_capture_current);
		mAllCaptureView = (TextView) findViewById(R.id.sap_capture_all);

		// Until the caller sets its own listeners, either choice just closes the dialog.
		setCurrentCaptureClickListener(null);
		setAllCaptureClickListener(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A touch outside the dialog cancels it.
		super.setCanceledOnTouchOutside(true);
	}

	/**
	 * A null listener only closes the dialog; a caller's listener has to close it itself.
	 */
	public void setCurrentCaptureClickListener(final View.OnClickListener listener) {
		mCurrentCaptureView.setOnClickListener(listener != null ? listener : mDismissListener);
	}

	/**
	 * Same rule as setCurrentCaptureClickListener: null only closes, a caller's listener has to
	 * close the dialog itself.
	 */
	public void setAllCaptureClickListener(final View.OnClickListener listener) {
		mAllCaptureView.setOnClickListener(listener != null ? listener : mDismissListener);
	}
}
