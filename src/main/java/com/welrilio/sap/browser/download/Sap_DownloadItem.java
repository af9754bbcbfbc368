package com.welrilio.sap.browser.download;

/**
 * One file of the download folder as Sap_DownloadActivity lists it.
 */
public class Sap_DownloadItem {
	public String mFileName;
	public String mFilePath;
	/**
	 * Size kept as text for display, not as a byte count.
	 */
	public String mFileSize;
	public long mCreateDate;
	/**
	 * Selection mark of the row; false until set.
	 */
	public boolean mCheckFlag = false;
	/**
	 * Group and child index of the item in the list; only setters are provided for these two.
	 */
	public int mGroupPosition;
	public int mChildPosition;

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public String getFileSize() {
		return mFileSize;
	}

	public void setFileSize(String fileSize) {
		mFileSize = fileSize;
	}

	public long getCreateDate() {
		return mCreateDate;
	}

	public void setCreateDate(long createDate) {
		mCreateDate = createDate;
	}

	public boolean isCheckFlag() {
		return mCheckFlag;
	}

	public void setCheckFlag(boolean checkFlag) {
		mCheckFlag = checkFlag;
	}

	public void setGroupPosition(int groupPosition) {
		mGroupPosition = groupPosition;
	}

	public void setChildPosition(int childPosition) {
		mChildPosition = childPosition;
	}
}
