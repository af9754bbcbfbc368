/*
 * Shows a centered, dimmed single-choice list dialog built from a list of strings, with an
 * optional title and confirm button. The constructor stores its arguments and calls setLayout,
 * which inflates the layout, binds the views and attaches the RadioListAdapter. Each row click
 * writes mSelectPosition, redraws the list and, if an Activity was handed over through
 * setActivitys, reports the new position and mType through SapRadioEvent. The dialog stays open
 * after a row click; only the confirm button's default listener or a touch outside closes it.
 */
package com.welrilio.sap.browser.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrilio.sap.R;

import java.util.ArrayList;

/**
 * The position and mType go back to the Activity, so one SapRadioEvent implementation can serve
 * several lists and tell them apart by type.
 */
public class Sap_RadioList_Dialog extends Dialog {
	
	public String TAG = Sap_RadioList_Dialog.class.getSimpleName();
	
	public String mTitle;
	public TextView mTitleTxt;
	public Context mContext;
	public ListView mRadioListView;
	public Button mPositiveBtn;
	public ArrayList<String> mRadioArrayList;
	public RadioListAdapter mRadioListAdapter;
	public Activity mActivity;
	/**
	 * Index of the row drawn as checked; it starts at the caller's value and is overwritten by
	 * each row click.
	 */
	public int mSelectPosition = 0;
	
	/**
	 * Stays -1 when the shorter constructors are used, so the listener then receives type -1.
	 */
	public int mType = -1;
	public boolean mNonTitle = false;
	public boolean mNonBtn = false;
	
	final static public int TYPE_BROWSER = 1;
	final static public int TYPE_LANG = 2;
	final static public int TYPE_DOWN = 3;
	final static public int TYPE_HOME = 4;
	final static public int TYPE_SEARCH = 5;
	final static public int TYPE_PROXY = 6;
	
	public interface SapRadioEvent {
		void setItemChangedListener(int position , int type);
	}
	
	
	public Sap_RadioList_Dialog(Context context, String title, ArrayList<String> arrayList, int selectedPosition){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mTitle = title;
		mContext = context;
		mRadioArrayList = arrayList;
		mSelectPosition = selectedPosition;
		setLayout();
	}
	
	public Sap_RadioList_Dialog(Context context, String title, ArrayList<String> arrayList, int selectedPosition, int type){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mTitle = title;
		mContext = context;
		mRadioArrayList = arrayList;
		mSelectPosition = selectedPosition;
		mType = type;
		setLayout();
	}
	
	public Sap_RadioList_Dialog(Context context, String title, ArrayList<String> arrayList, int selectedPosition, int type, boolean nonTitle, boolean nonBtn){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mTitle = title;
		mContext = context;
		mRadioArrayList = arrayList;
		mSelectPosition = selectedPosition;
		mType = type;
		mNonTitle = nonTitle;
		mNonBtn = nonBtn;
		setLayout();
	}
	
	/**
	 * Inflates the layout and binds mTitleTxt/mPositiveBtn; those fields are null until this runs.
	 */
	private void setLayout(){
		
		// centered, dimmed window wrapping its content
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.6f;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
        // A fresh LayoutParams replaces every window attribute; FLAG_DIM_BEHIND with dimAmount 0.6
        // darkens whatever sits behind the dialog by 60%.
        getWindow().setAttributes(params);
        setContentView(R.layout.lay_sap_radio_list_popup);
        
        mTitleTxt = (TextView) findViewById(R.id.sap_radio_list_title);
        mRadioListView = (ListView) findViewById(R.id.sap_radio_list_view);
        mPositiveBtn = (Button) findViewById(R.id.sap_radio_positive_btn);
        
        mRadioListAdapter = new RadioListAdapter(mRadioArrayList);
        mRadioListView.setAdapter(mRadioListAdapter);
        
        // Passing null installs the default listener, which only dismisses the dialog; callers can
        // replace it later.
        setPositiveBtnClickListener(null);
        // The button is dimmed to 80% alpha while pressed and restored on release or cancel;
        // returning false lets the click listener still run.
        mPositiveBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()){
				
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
						mPositiveBtn.setAlpha(1f);
						break;
					case MotionEvent.ACTION_DOWN:
						mPositiveBtn.setAlpha(0.8f);
						break;
				}
				return false;
			}
		});
        
        // This runs after mTitleTxt is bound, so the null check inside setTitles passes here.
        setTitles(mTitle);
        
        if(mNonTitle){
        	mTitleTxt.setVisibility(View.GONE);
        }
        
        if(mNonBtn){
        	mPositiveBtn.setVisibility(View.GONE);
        }
        
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Tapping outside the window cancels the dialog.
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * A null or empty title leaves whatever text the layout already holds.
	 */
	public void setTitles(String title){
		
		if(title != null && !title.isEmpty()){
			if(mTitleTxt != null){
				mTitleTxt.setText(title);
			}
		}
	}
	
	public void setPositiveBtnClickListener(final View.OnClickListener listener) {
        if (listener != null){
        	mPositiveBtn.setOnClickListener(listener);
        } else {
        	mPositiveBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                	Sap_RadioList_Dialog.this.dismiss();
                }
            });
        }
    }
	
	public class RadioListAdapter extends BaseAdapter {

		public ArrayList<String> mList;
		public LayoutInflater mInflater;
		public RadioListAdapter(ArrayList<String> arrayList){
			mList = arrayList;
			mInflater = Sap_RadioList_Dialog.this.getLayoutInflater();
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids because the list has no other stable key.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			RadioViewHolder holder = null;
			
			if(convertView == null){
				
				// Rows are inflated only when no recycled view is offered; the holder kept in the
				// tag avoids repeated findViewById calls.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lay_sap_radio_list_item, null);
				holder = new RadioViewHolder();
				holder.mRadioTxt = (TextView) convertView.findViewById(R.id.lay_sap_radio_list_item_txt); 
				holder.mRadioIcon = convertView.findViewById(R.id.lay_sap_radio_list_item_icon);
				convertView.setTag(holder);
				
			} else {
				holder = (RadioViewHolder) convertView.getTag();
			}
			
			// An empty or null item clears the text, so a recycled row keeps no previous label.
			if(mList.get(position) != null && !(mList.get(position).isEmpty())){
				holder.mRadioTxt.setText(mList.get(position));
			} else {
				holder.mRadioTxt.setText("");
			}
			
			// Exactly one row matches mSelectPosition, so only that row shows the icon and the
			// accent color; every other row is reset, which keeps recycled views from staying
			// checked.
			if(mSelectPosition == position){
				holder.mRadioIcon.setVisibility(View.VISIBLE);
				holder.mRadioTxt.setTextColor(mContext.getResources().getColor(R.color.sap_web_common_color));
			} else {
				holder.mRadioIcon.setVisibility(View.GONE);
				holder.mRadioTxt.setTextColor(mContext.getResources().getColor(R.color.sap_common_dialog_txt));
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is captured as final when the row is bound, so a click always
					// reports the position that row showed at bind time.
					mSelectPosition = position;
					// Redraws every visible row so the check icon moves from the old row to the
					// new one.
					notifyDataSetChanged();
					try{
						if(mActivity != null){
							// If the Activity does not implement SapRadioEvent, the cast throws
							// and the catch below discards the exception, so the notification is
							// dropped without an error.
							setItemChangedListener((SapRadioEvent) mActivity, mSelectPosition,mType);
						}
					}catch(Exception e){
					}
				}
			});
			
			return convertView;
		}
		
		public class RadioViewHolder {
			public TextView mRadioTxt;
			public View mRadioIcon;
		}
	}
	
	public int getSelectPosition(){
		return mSelectPosition;
	}
	
	public void setActivitys(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * The listener must not be null; the row click path makes this call only when mActivity is
	 * set.
	 */
	public void setItemChangedListener(SapRadioEvent listener,int position,int type) {
        listener.setItemChangedListener(position,type);
    }
}
