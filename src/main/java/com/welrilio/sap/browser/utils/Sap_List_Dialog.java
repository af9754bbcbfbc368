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
 * Long-press menu of a list row: new tab / edit / delete (type 200) or edit / delete (type 300).
 */
public class Sap_List_Dialog extends Dialog {

	/**
	 * Row sets for each type; the type is fixed when the dialog is built.
	 */
	public static final int TYPE_BOOKMARK = 200;	// new tab, edit, delete
	public static final int TYPE_FOLDER = 300;		// edit, delete

	/**
	 * -1 until the constructor sets the caller's type.
	 */
	public int mType = -1;
	public TextView mNewTabView;
	public TextView mModifyView;
	public TextView mDeleteView;

	// default action of a row without a caller's listener
	public View.OnClickListener mDismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public Sap_List_Dialog(Context context, int type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// Set before setLayout, which reads it to decide whether the new-tab row is shown.
		mType = type;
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

		setContentView(R.layout.lay_sap_list_dialog);

		mNewTabView = (TextView) findViewById(R.id.sap_list_dialog_new_tab);
		mModifyView = (TextView) findViewById(R.id.sap_list_dialog_modify);
		mDeleteView = (TextView) findViewById(R.id.sap_list_dialog_delete);

		// Until the caller sets its own listeners, every row just closes the dialog.
		setNewTabClickListener(null);
		setModifyClickListener(null);
		setDeleteClickListener(null);

		// Any type other than 200, including unknown values, hides the new-tab row.
		if (mType != TYPE_BOOKMARK) {
			mNewTabView.setVisibility(View.GONE);
		}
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
	public void setNewTabClickListener(final View.OnClickListener listener) {
		mNewTabView.setOnClickListener(listener != null ? listener : mDismissListener);
	}

	/**
	 * Same rule as setNewTabClickListener: null only closes, a caller's listener has to close the
	 * dialog itself.
	 */
	public void setModifyClickListener(final View.OnClickListener listener) {
		mModifyView.setOnClickListener(listener != null ? listener : mDismissListener);
	}

	public void setDeleteClickListener(final View.OnClickListener listener) {
		mDeleteView.setOnClickListener(listener != null ? listener : mDismissListener);
	}
}
