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
 * Long-press menu. Open and new tab are always shown; copy link or download is shown depending
 * on the type.
 */
public class Sap_WebLongTab_Dialog extends Dialog {
	public String TAG = Sap_WebLongTab_Dialog.class.getSimpleName();
	public static final int TYPE_LINK = 100;	// SET Longtab Text LINK MODE
	public static final int TYPE_IMAGE = 200;	// SET Longtab IMAGE MODE
	/**
	 * VARIABLES
	 */
	public int mType = -1;
	public TextView mTitleView; 			// TITLE
	public TextView mOpenTabView; 			// OPEN TAB
	public TextView mCopyTabView;			// Copy Tab
	public TextView mDownloadTabView;		// Download Tab
	public TextView mNewTabView;			// New Tab Open

	// CONSTRUCTOR
	public Sap_WebLongTab_Dialog(Context context, int type, String title) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mType = type;
		setLayout();
		
		// SET TITLE
		setTitles(title);
	}
	
	/**
	 * Private METHODS
	 */
	private void setLayout() {
		// Sets the window to WRAP_CONTENT in both directions so the translucent full-screen theme
		// does not stretch the menu.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.gravity = Gravity.CENTER;
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.60f;
		lpWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lpWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lpWindow);

		// SET LAYOUT
		setContentView(R.layout.lay_sap_longtab_popup);

		// SET TITLE VIEW
		mTitleView = (TextView) findViewById(R.id.sap_longtab_title);
		// SET BUTTONS
		mOpenTabView = (TextView) findViewById(R.id.sap_longtab_open);
		mCopyTabView = (TextView) findViewById(R.id.sap_longtab_copy_link);
		mDownloadTabView = (TextView) findViewById(R.id.sap_longtab_download);
		mNewTabView = (TextView) findViewById(R.id.sap_longtab_new_tab);

		// Setting Default event listener
		setOpenTabClickListener(null);
		setCopyClickListener(null);
		setDownloadClickListener(null);
		setNewTabClickListener(null);
		
		// copy and download hidden by default
		mDownloadTabView.setVisibility(View.GONE);
		mCopyTabView.setVisibility(View.GONE);

		// CHECK TYPE MODE (SHOW TYPE)
		switch (mType) {
		case TYPE_LINK: // ONLY SHOW LINK MODE
			mCopyTabView.setVisibility(View.VISIBLE);
			break;
		case TYPE_IMAGE: // ONLY SHOW IMAGE DOWNLOAD MODE
			mDownloadTabView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void setTitles(String title) {
		// A null title keeps the layout's text, but an empty string replaces it.
		if(title != null)
			mTitleView.setText(title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCanceledOnTouchOutside(true);			// 다이얼로그 박스 바깥영역을 눌렀을때 닫히도록 설정
	}

	/**
	 * Copy Button Event listener
	 * @param listener
	 */
	public void setCopyClickListener(final View.OnClickListener listener) {
		// A non-null listener replaces the default dismiss, so the caller's listener has to close
		// the dialog itself.
		if (listener != null) {
			mCopyTabView.setOnClickListener(listener);
		}
		else {
			mCopyTabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public void setDownloadClickListener(final View.OnClickListener listener) {
		if (listener != null) {
			mDownloadTabView.setOnClickListener(listener);
		}
		else {
			mDownloadTabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * 새로운 창으로 실행
	 * 새로운 TAB으로 실행 (Open openNewTab)
	 * @param listener
	 */
	public void setNewTabClickListener(final View.OnClickListener listener) {
		if (listener != null) {
			mNewTabView.setOnClickListener(listener);
		}
		else {
			mNewTabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * 현재의 새로운 창으로 실행
	 * 현재의 TAB으로 실행 (Open)
	 * @param listener
	 */
	public void setOpenTabClickListener(final View.OnClickListener listener) {
		if (listener != null) {
			mOpenTabView.setOnClickListener(listener);
		}
		else {
			mOpenTabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
