/*
 * Lists the files in the browser's download folder on external storage, grouped by modification
 * date into today, the last month and older, in an expandable list. initDownLoadData scans the
 * folder, fills the parallel group-title and child lists, stamps each item with its group and
 * child index, and hands both lists to the adapter through setParentUpdateList. A long press on a
 * row enters edit mode, where taps toggle check flags stored on the Sap_DownloadItem objects and a
 * bottom bar offers select all, share and a selected count. The title delete button removes either
 * the checked files or every listed file after confirmation, and each deletion rescans the folder
 * from scratch.
 */
package com.welrilio.sap.browser.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.utils.Sap_WebConfirm_Dialog;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Sap_DownloadActivity extends Activity {
	public RelativeLayout		mNormalLayout;
	public RelativeLayout		mEmptyLayout;
	public RelativeLayout		mBottomLayout;
	
	/**
	 * The adapter is built over the same two list objects, so filling them in place and notifying
	 * the adapter is enough to redraw.
	 */
	public BaseExpandableAdapter mDownAdapter;
	public ExpandableListView mDownListView;
	/**
	 * Parallel to mDownGroupChildList: the title at index i heads the child list at index i, and
	 * initDownLoadData always adds a title and its child list together.
	 */
	public ArrayList<String> mDownGroupArrayList;
	public ArrayList<ArrayList<Sap_DownloadItem>> mDownGroupChildList;
	
	public Sap_WebConfirm_Dialog mConfirmDialog;
	
	public TextView mSelectCntTxt;
	public Button mSelectAllBtn;
	public RelativeLayout mSelectShareBtn;
	
	/**
	 * Values passed to changeLayout to choose whether the list layout or the empty layout is
	 * visible.
	 */
	public final int TYPE_NORMAL = 100;
	public final int TYPE_EMPTY = 200;
	
	public TextView mTitleTxt;
	public RelativeLayout mDeleteBtn;
	
	/**
	 * When true, rows show checkboxes, taps toggle selection, the bottom bar is shown, and the
	 * delete button deletes only checked files instead of all of them.
	 */
	public boolean mEditMode = false;
	public boolean mSelectState = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_sap_download);
		// setTitle and setLayout must run first: initDownLoadData uses the lists, adapter, bottom
		// bar and select-all button that they look up or create.
		setTitle();
		setLayout();
		initDownLoadData();
	}
	
	private void setTitle() {
		findViewById(R.id.sap_title_back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleTxt = (TextView)findViewById(R.id.sap_title_txt);
		mTitleTxt.setText(R.string.action_download);
		
		mDeleteBtn = (RelativeLayout)findViewById(R.id.sap_title_delete_btn);
		mDeleteBtn.setVisibility(View.VISIBLE);
		mDeleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing listed, no dialog is shown and a toast is shown instead.
				if(!isEmptyDownload()) {
					String msg = mEditMode ? getResources().getString(R.string.sap_download_delete_msg) : getResources().getString(R.string.sap_download_delete_all_msg);
					showConfirmDialog(msg, new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// mEditMode is read when OK is pressed, not when the dialog opens;
							// both delete paths end by rescanning, which also leaves edit mode.
							if(mEditMode) {
								mDownAdapter.fileDelete();	
							} else {
								mDownAdapter.fileDeleteAll();
							}
							hideConfirmDialog();
						}
					}, null);
				} else {
					Sap_Toast.showToast(getApplicationContext(), R.string.sap_history_not_found_msg);
				}
			}
		});
	}
	
	/**
	 * Returns true only when both lists are null or empty.
	 */
	private boolean isEmptyDownload() {
		if(mDownGroupArrayList != null && mDownGroupArrayList.size() > 0) {
			return false;
		} else if(mDownGroupChildList != null && mDownGroupChildList.size() > 0) {
			return false;
		}
		return true;
	}
	
	private void setLayout() {
		mNormalLayout = (RelativeLayout)findViewById(R.id.sap_download_list_layout);
		mEmptyLayout = (RelativeLayout)findViewById(R.id.sap_download_empty_layout);
		mBottomLayout = (RelativeLayout)findViewById(R.id.sap_down_bottom_layout);
		
		mSelectAllBtn = (Button)findViewById(R.id.sap_download_select_all_btn);
		mSelectCntTxt = (TextView)findViewById(R.id.sap_download_select_cnt_txt);
		
		mSelectShareBtn = (RelativeLayout)findViewById(R.id.sap_download_share_btn_layout);
		
		mDownGroupArrayList = new ArrayList<String>();
		mDownGroupChildList = new ArrayList<ArrayList<Sap_DownloadItem>>();

		mDownListView = (ExpandableListView)findViewById(R.id.list_download);
		// The adapter receives these same list objects rather than copies, which is why
		// initDownLoadData can clear and refill them in place.
		mDownAdapter = new BaseExpandableAdapter(Sap_DownloadActivity.this, mDownGroupArrayList, mDownGroupChildList);
		mDownListView.setAdapter(mDownAdapter);
		
		mSelectAllBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDownAdapter != null) {
					// mSelectState toggles the button here and is reset when edit mode ends.
					if(!mSelectState) {
						mSelectAllBtn.setText(getResources().getString(R.string.select_clear_all));
						mDownAdapter.selectAll();
						mSelectState = true;
					} else {
						mSelectAllBtn.setText(getResources().getString(R.string.select_all));
						mDownAdapter.clearAll();
						mSelectState = false;
					}
				}
			}
		});
		
		// Shares whatever items are checked; with none checked the adapter shows a toast.
		mSelectShareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDownAdapter != null) {
					mDownAdapter.setShareItem();
				}
			}
		});
	}
	
	/**
	 * Repoints both the activity fields and the adapter, then the adapter's notifyDataSetChanged
	 * redraws the list; the adapter calls this after every change to a check flag.
	 */
	public void setParentUpdateList(ArrayList<String> parentList, ArrayList<ArrayList<Sap_DownloadItem>>childList) {
		this.mDownGroupArrayList	= parentList;
		this.mDownGroupChildList	= childList;
		mDownAdapter.setUpdateList(mDownGroupArrayList, mDownGroupChildList);
	}
	
	/**
	 * Shows the selection as checked over total, e.g. 2 of 5 files gives "2/5".
	 */
	public void setSelectItemCnt(int totalCnt, int selectCnt) {
		mSelectCntTxt.setText(selectCnt + "/" + totalCnt);
	}
	
	/**
	 * Rebuilds everything from the file system, so it is both the initial load and the refresh
	 * after deletion; the items it creates start unchecked.
	 */
	private void initDownLoadData() {
		mDownGroupArrayList.clear();
		mDownGroupChildList.clear();
		
		// Today is decided by comparing date-only strings, so a file modified at 00:05 matches a
		// current time of 23:50 on the same calendar day.
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar current = Calendar.getInstance();
		
		Calendar beforeOneMonth = Calendar.getInstance();
		// Cutoff is one calendar month before now; files not from today modified at or after it go
		// to downListAfter, older ones to downListBefore.
		beforeOneMonth.add(Calendar.MONTH, -1);
		
		ArrayList<Sap_DownloadItem> downListToday = new ArrayList<Sap_DownloadItem>();
		ArrayList<Sap_DownloadItem> downListAfter = new ArrayList<Sap_DownloadItem>();
		ArrayList<Sap_DownloadItem> downListBefore = new ArrayList<Sap_DownloadItem>();
		
		File downloadFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Sap_Func.getBrowserSettingObject().getDownload());
		// listFiles returns null when the folder does not exist or is not a directory, which
		// leaves all three buckets empty and shows the empty layout.
		File downloadFiles[] = downloadFolder.listFiles();
		
		if(downloadFiles != null && (downloadFiles.length > 0)) {
			for(int i = 0; i < downloadFiles.length; i++) {
				// Subdirectories are skipped; only plain files become items.
				if(downloadFiles[i].isFile()) {
					Sap_DownloadItem data = new Sap_DownloadItem();
					data.setFileName(downloadFiles[i].getName());
					data.setFilePath(downloadFiles[i].getPath());
					// The size is stored already formatted, e.g. 1536 bytes is stored as "1.0KB".
					data.setFileSize(getFileSize(downloadFiles[i].length()));
					data.setCreateDate(downloadFiles[i].lastModified());
					data.setCheckFlag(false);
					
					Calendar dCal = Calendar.getInstance();
					dCal.setTimeInMillis(downloadFiles[i].lastModified());
					
					if(sFormat.format(dCal.getTime()).equals(sFormat.format(current.getTime()))) {
						downListToday.add(data);
					} else {
						if(downloadFiles[i].lastModified() >= beforeOneMonth.getTimeInMillis()) {
							downListAfter.add(data);
						} else {
							downListBefore.add(data);
						}
					}
				}
			}
		}
		
		// itemPosition is the index the next non-empty bucket will take, so stored group positions
		// match the list even when earlier buckets are empty; with no files today, the last-month
		// bucket gets group 0.
		int itemPosition = 0;
		if(downListToday.size() > 0) {
			mDownGroupArrayList.add(getResources().getString(R.string.today));
			for(int i = 0; i < downListToday.size(); i++) {
				downListToday.get(i).setGroupPosition(0);
				downListToday.get(i).setChildPosition(i);
			}
			itemPosition++;
			mDownGroupChildList.add(downListToday);
		}
		
		if(downListAfter.size() > 0) {
			mDownGroupArrayList.add(getResources().getString(R.string.month_before));
			for(int i = 0; i < downListAfter.size(); i++) {
				downListAfter.get(i).setGroupPosition(itemPosition);
				downListAfter.get(i).setChildPosition(i);
			}
			itemPosition++;
			mDownGroupChildList.add(downListAfter);
		}
		
		if(downListBefore.size() > 0) {
			mDownGroupArrayList.add(getResources().getString(R.string.month_after));
			for(int i = 0; i < downListBefore.size(); i++) {
				downListBefore.get(i).setGroupPosition(itemPosition);
				downListBefore.get(i).setChildPosition(i);
			}
			mDownGroupChildList.add(downListBefore);
		}
		
		// The empty case hands the adapter fresh empty lists, so the activity fields then refer to
		// these new lists rather than the ones built above.
		if(isEmptyDownload()) {
			changeLayout(TYPE_EMPTY);
			setParentUpdateList(new ArrayList<String>(), new ArrayList<ArrayList<Sap_DownloadItem>>());
		} else {
			changeLayout(TYPE_NORMAL);
			setParentUpdateList(mDownGroupArrayList, mDownGroupChildList);
			// Group 0 is whichever bucket was added first, so the newest non-empty bucket opens
			// expanded.
			mDownListView.expandGroup(0);
		}
		// Every load ends outside edit mode, hiding the bottom bar and resetting the select-all
		// button label.
		changeEditMode(false);
	}
	
	/**
	 * Leaving edit mode also clears every check flag and the select-all toggle; entering it only
	 * shows the bottom bar.
	 */
	private void changeEditMode(boolean mode) {
		mEditMode = mode;
		mBottomLayout.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
		if(!mode) {
			mSelectState = false;
			mSelectAllBtn.setText(getResources().getString(R.string.select_all));
			if(mDownAdapter != null) {
				mDownAdapter.clearSelectItem();
			}
		}
	}
	
	/**
	 * Both layouts are hidden first so exactly one is shown for a known type; any other value
	 * leaves both hidden.
	 */
	private void changeLayout(int type) {
		mNormalLayout.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.GONE);
		
		switch (type) {
		case TYPE_NORMAL:
			mNormalLayout.setVisibility(View.VISIBLE);
			break;
		case TYPE_EMPTY:
			mEmptyLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Reads from groupList and childList by position; the only selection state is the check flag
	 * on each item, so recycled row views are redrawn correctly from it.
	 */
	public class BaseExpandableAdapter extends BaseExpandableListAdapter {
		public LayoutInflater inflater;
		public ArrayList<String> groupList = null;
		public ArrayList<ArrayList<Sap_DownloadItem>> childList = null;
		
		public BaseExpandableAdapter(Context c, ArrayList<String> gList, ArrayList<ArrayList<Sap_DownloadItem>> cList) {
			inflater	    	= LayoutInflater.from(c);
			groupList 			= gList;
			childList   		= cList;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder gHolder;
			// Views are inflated once and their children cached in a holder stored as the tag;
			// recycled views reuse the holder.
			if(convertView == null) {
				gHolder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.lay_sap_list_group, parent, false);
				gHolder.tv_groupName = (TextView)convertView.findViewById(R.id.tv_group_title);
				gHolder.tv_groupExpand  = convertView.findViewById(R.id.tv_group_expand);
				convertView.setTag(gHolder);
			} else {
				gHolder = (GroupViewHolder)convertView.getTag();
			}
			// The expand icon follows the group's current expanded state.
			if(isExpanded) gHolder.tv_groupExpand.setBackgroundResource(R.drawable.list_fold);
			else	gHolder.tv_groupExpand.setBackgroundResource(R.drawable.list_open);
			
			gHolder.tv_groupName.setText(getGroup(groupPosition));
			
			return convertView;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildViewHolder cHolder;
			if(convertView == null) {
				cHolder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.lay_sap_list_download, null);
				
				cHolder.extensionTxt = (TextView)convertView.findViewById(R.id.sap_download_list_item_extension_txt);
				cHolder.fileName = (TextView)convertView.findViewById(R.id.sap_download_filename);
				cHolder.fileSize = (TextView)convertView.findViewById(R.id.sap_download_filesize);
				cHolder.listCheckBox = (CheckBox)convertView.findViewById(R.id.chk_download);
				cHolder.firstTopLine = convertView.findViewById(R.id.sap_web_download_top_line);
				cHolder.checkBoxLayout = (RelativeLayout)convertView.findViewById(R.id.sap_download_list_item_checkbox_layout);
				convertView.setTag(cHolder);
			} else 	cHolder = (ChildViewHolder) convertView.getTag();
			
			// Only the first row of each group shows the top separator line.
			if(childPosition == 0) {
				cHolder.firstTopLine.setVisibility(View.VISIBLE);
			} else {
				cHolder.firstTopLine.setVisibility(View.GONE);
			}
			
			final String file_name = childList.get(groupPosition).get(childPosition).getFileName();
			final String file_size = childList.get(groupPosition).get(childPosition).getFileSize();
			// The extension is taken from the stored path; when none is found, a generic label is
			// shown instead.
			final String extension = MimeTypeMap.getFileExtensionFromUrl(childList.get(groupPosition).get(childPosition).getFilePath());
			final String fileDate = getFileDate(childList.get(groupPosition).get(childPosition).getCreateDate());
			
			if(extension == null || extension.isEmpty()) {
				cHolder.extensionTxt.setText(getResources().getString(R.string.sap_download_etc));
			} else {
				cHolder.extensionTxt.setText(extension);
			}
			
			cHolder.fileName.setText(file_name);
			cHolder.fileSize.setText(file_size + " | " + fileDate);
			cHolder.listCheckBox.setChecked(childList.get(groupPosition).get(childPosition).isCheckFlag());
			
			// Stays null in edit mode, so the call at the end clears any long-click listener left
			// on a recycled view.
			OnLongClickListener longClickListener = null;
			if(mEditMode) {
				cHolder.checkBoxLayout.setVisibility(View.VISIBLE);
				// Sets the checkbox to the inverse of the current flag, then selectItem flips the
				// flag itself, so view and data end in the same state before the count is
				// refreshed.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						cHolder.listCheckBox.setChecked(!childList.get(groupPosition).get(childPosition).isCheckFlag());
						selectItem(groupPosition, childPosition);
						setSelectItemCnt(getTotalCnt(), getSelectCnt());
					} 
				}); 
			} else {
				cHolder.checkBoxLayout.setVisibility(View.GONE);
				
				// Outside edit mode a tap opens the file with ACTION_VIEW, taking the MIME type
				// from the extension; any exception is swallowed, so a failed open does nothing.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							MimeTypeMap mime = MimeTypeMap.getSingleton();
							String mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());

							// The file is rebuilt from the download folder and the name rather
							// than from the stored path.
							File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ Sap_Func.getBrowserSettingObject().getDownload(), file_name);
							Intent viewIntent = new Intent(Intent.ACTION_VIEW);
							viewIntent.setDataAndType(Uri.fromFile(file), mimeType);
							startActivity(viewIntent);
						} catch (Exception e) { }
					}
				});
				
				longClickListener = new OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// A long press enters edit mode and also checks the pressed row. It is
						// consumed, so no click follows on release.
						changeEditMode(true);
						cHolder.listCheckBox.setChecked(!childList.get(groupPosition).get(childPosition).isCheckFlag());
						selectItem(groupPosition, childPosition);
						setSelectItemCnt(getTotalCnt(), getSelectCnt());
						return true;
					}
				};
			}
			convertView.setOnLongClickListener(longClickListener);
			return convertView;
		}
		
		public void setShareItem() {
			ArrayList<Sap_DownloadItem> selectData = getSelectItem();
			if(selectData != null && selectData.size() > 0) {
				Intent shareIntent = null;
				
				if(selectData.size() > 1) {
					shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					shareIntent.setType("*/*");
					
					ArrayList<Uri> fileUris = new ArrayList<Uri>();
					for(int i = 0; i < selectData.size(); i++) {
						Sap_DownloadItem item = selectData.get(i);
						fileUris.add(Uri.fromFile(new File(item.getFilePath())));
					}

					shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
				} else {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("*/*");
					
					Sap_DownloadItem item = selectData.get(0);
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item.getFilePath())));
				}
				
				startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.action_share)));
			} else {
				Sap_Toast.showToast(getApplicationContext(), getResources().getString(R.string.sap_download_not_select_file));
			}
		}
		
		/**
		 * Deletes every listed file; the result of delete and any exception are ignored, and the
		 * rescan then shows whatever files remain.
		 */
		private void fileDeleteAll() {
			for(int i = 0; i < groupList.size(); i++) {
				for(int j = 0; j < childList.get(i).size(); j++) {
					try {
						String filePath = childList.get(i).get(j).getFilePath();
						File file = new File(filePath);
						file.delete();
					} catch(Exception ex) { }
				}
			}
			initDownLoadData();
		}
		
		/**
		 * Deletes only the checked items, ignoring failures, then rescans the folder.
		 */
		private void fileDelete() {
			ArrayList<Sap_DownloadItem> selectData = getSelectItem();
			for(int i = 0; i < selectData.size(); i++) {
				try {
					String filePath = selectData.get(i).getFilePath();
					File file = new File(filePath);
					file.delete();
				} catch(Exception ex) { }
			}
			initDownLoadData();
		}
		
		/**
		 * Collects checked items group by group in display order, returning an empty list when
		 * nothing is checked.
		 */
		public ArrayList<Sap_DownloadItem> getSelectItem() {
			ArrayList<Sap_DownloadItem> selectData = new ArrayList<Sap_DownloadItem>();
			for(int i = 0; i < groupList.size(); i++) {
				ArrayList<Sap_DownloadItem> itemList = childList.get(i);
				for(int j = 0; j < itemList.size(); j++) {
					Sap_DownloadItem item = itemList.get(j);
					if(item.isCheckFlag()) {
						selectData.add(item);
					}
				}
			}
			return selectData;
		}
		
		public int getSelectCnt() {
			int cnt = 0;
			for(int i = 0; i < groupList.size(); i++) {
				for(int j = 0; j < childList.get(i).size(); j++) {
					if(childList.get(i).get(j).isCheckFlag()) {
						cnt++;
					}
				}
			}
			return cnt;
		}
		
		/**
		 * Expands every group so the newly checked rows are visible, then redraws and updates the
		 * count.
		 */
		public void selectAll() {
			for(int i = 0; i < groupList.size(); i++) {
				mDownListView.expandGroup(i);
				for(int j = 0; j < childList.get(i).size(); j++) {
					childList.get(i).get(j).setCheckFlag(true);
				}
			}
			setParentUpdateList(groupList, childList);
			setSelectItemCnt(getTotalCnt(), getSelectCnt());
		}
		
		public void clearAll() {
			for(int i = 0; i < groupList.size(); i++) {
				mDownListView.expandGroup(i);
				for(int j = 0; j < childList.get(i).size(); j++) {
					childList.get(i).get(j).setCheckFlag(false);
				}
			}
			setParentUpdateList(groupList, childList);
			setSelectItemCnt(getTotalCnt(), getSelectCnt());
		}
		
		/**
		 * Same as clearAll but without expanding groups; changeEditMode uses it when leaving edit
		 * mode.
		 */
		public void clearSelectItem() {
			for(int i = 0; i < groupList.size(); i++) {
				for(int j = 0; j < childList.get(i).size(); j++) {
					childList.get(i).get(j).setCheckFlag(false);
				} 
			}
			setParentUpdateList(groupList, childList);
			setSelectItemCnt(getTotalCnt(), getSelectCnt());
		}
		
		/**
		 * Flips one item's flag and redraws; it does not update the count, so callers call
		 * setSelectItemCnt afterwards.
		 */
		public void selectItem(int groupPosition, int childPosition) {
			childList.get(groupPosition).get(childPosition).setCheckFlag(!childList.get(groupPosition).get(childPosition).isCheckFlag());
			setParentUpdateList(groupList, childList);
		}
		
		/**
		 * Sums the child list sizes over the groups; it is the denominator of the count text.
		 */
		public int getTotalCnt() {
			int cnt = 0;
			for(int i = 0; i < groupList.size(); i++) {
				cnt += childList.get(i).size();
			}
			return cnt;
		}
		
		/**
		 * Formats a timestamp as a date only, using the default locale and time zone.
		 */
		@SuppressLint("SimpleDateFormat")
		public String getFileDate(long date) {
			SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(date);
			return dFormat.format(c.getTime());
		}
		
		public void setUpdateList(ArrayList<String> group_list, ArrayList<ArrayList<Sap_DownloadItem>> child_list) {
			this.groupList	= group_list;
			this.childList	= child_list;
			notifyDataSetChanged();
		}
		
		/**
		 * Ids are plain positions, so they change whenever the lists are rebuilt.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		@Override
		public int getGroupCount() {
			return	(groupList != null) ? groupList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 when the child lists are missing or empty, or when the list at that group
			// is null.
			return (childList != null && childList.size() > 0 && childList.get(groupPosition) != null) ? childList.get(groupPosition).size() : 0;
		}

		@Override
		public String getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Sap_DownloadItem getChild(int groupPosition, int childPosition) {
			if(childList != null && childList.size() > 0) {
				if(childList.get(groupPosition) != null && childList.get(groupPosition).size() > childPosition) {
					return childList.get(groupPosition).get(childPosition);
				}
			}
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Rows are not selectable through the list; taps are handled by the listeners set on each
		 * row view in getChildView.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
		public class GroupViewHolder {
			public TextView 	tv_groupName;
			public View 		tv_groupExpand;
		}
		
		public class ChildViewHolder {
			public TextView extensionTxt;
			public RelativeLayout checkBoxLayout;
			public TextView fileName;
			public TextView fileSize;
			public CheckBox listCheckBox;
			public View firstTopLine;
		}
	}
	
	/**
	 * Formats a byte count as a whole number in Byte, KB, MB or GB, with no space before the unit.
	 */
	public String getFileSize(long bytes) {
		// Tracing 1536: the first pass stores 1536 with unit 0 and leaves 1, the second stores 1
		// with unit 1 and leaves 0, so the result is "1.0KB".
		String result;
		String[] units = { "Byte", "KB", "MB", "GB" };
		int divisions = 0;
		double sizeInUnit = 0;
		int unitIndex = 0;
		// sizeInUnit ends as the value in the largest unit that is still at least 1, unitIndex as that unit's index
		while (bytes / 1024.0 > 0) {
			unitIndex = divisions;
			sizeInUnit = bytes;
			bytes = (long) (bytes / 1024.0);
			divisions++;
		}
		// A size of 1024 GB or more sets unitIndex to 4, which is past the end of units. The catch
		// then returns "0.0 Byte". A size of 0 skips the loop and gives "0.0Byte".
		try {
			result = sizeInUnit + units[unitIndex];
		} catch (Exception e) {
			result = "0.0 " + units[0];
		}
		return result;
	}
	
	/**
	 * In edit mode the first back press only leaves edit mode and clears the selection; the next
	 * one closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if(mEditMode) {
			changeEditMode(false);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * mode may be a String or an Integer string resource; any other type keeps the dialog's
	 * previous content. The dialog is created once and reused, and both listeners are replaced on
	 * every call, a null close listener included.
	 */
	private void showConfirmDialog(Object mode, View.OnClickListener ok, View.OnClickListener close) {
		if(mConfirmDialog == null) {
			mConfirmDialog = new Sap_WebConfirm_Dialog(Sap_DownloadActivity.this);
		}
		if(mode instanceof String) {
			mConfirmDialog.setContent((String)mode);
		} else if(mode instanceof Integer) {
			mConfirmDialog.setContent(((Integer)mode).intValue());
		}
		mConfirmDialog.setPositiveOnClickListener(ok);
		mConfirmDialog.setNegativeOnClickListener(close);
		if(mConfirmDialog != null) mConfirmDialog.show();
	}
	
	/**
	 * Dismisses only when the dialog exists and is showing, so calling it at any time does nothing
	 * otherwise.
	 */
	private void hideConfirmDialog() {
		if(mConfirmDialog != null) {
			if(mConfirmDialog.isShowing())
				mConfirmDialog.dismiss();
		}
	}
}
