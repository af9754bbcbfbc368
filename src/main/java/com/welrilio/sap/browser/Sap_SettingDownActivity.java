/*
 * Lets the user pick a download folder under external storage, browse into subfolders, and create,
 * rename or delete folders before returning the chosen path. onCreate reads the starting path from
 * the launching intent, builds the views, and calls setData, which rebuilds the breadcrumb list,
 * the breadcrumb strip and the child-folder list from mCurrentPath. Every navigation or file
 * change sets mCurrentPath or edits the disk and then calls setData again. Paths in mCurrentPath
 * are kept relative to ROOT_ABSOLUTE_PATH with a leading slash, or empty for the storage root. The
 * result goes back through setResult under EXTRA_KEY_DOWN_LOCATION without the leading slash.
 */
package com.welrilio.sap.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.adapter.DirListAdapter;
import com.welrilio.sap.browser.utils.Sap_List_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebConfirm_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebEdit_Dialog;
import com.welrilio.sap.settings.BrowserSettingObject;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Toast;
import com.welrilio.sap.vo.DirObject;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sap_SettingDownActivity extends Activity {

    public static final String TAG = Sap_SettingDownActivity.class.getSimpleName();

    public static final String EXTRA_KEY_DOWN_LOCATION = "extra_key_down_location";

    /**
     * All folder paths in this class are joined onto this prefix, so "/Download" resolves to the
     * Download folder of the external storage root.
     */
    public static final String ROOT_ABSOLUTE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DEFAULT_CURRENT_PATH = "/" + Environment.DIRECTORY_DOWNLOADS;
    public static final String ILLEGAL_EXP = "[:\\\\/%*?:|\"<>]";
    /**
     * Anchored at both ends, so every character must be an ASCII word character, a character in
     * the fixed Unicode range, a hyphen or whitespace; dots, slashes and other punctuation fail
     * the match.
     */
    public static final String LEGAL_EXP = "^(\\w|\\d|[\u3131-\ud7a3]|\\-|\\s)*$";
    /**
     * Matches one or more leading dots, which is how isNotHideDirName spots hidden folder names.
     */
    public static final String HIDE_DIR_EXP = "^\\.+";

    /**
     * Shared browser settings, written back only when deleteAllFiles removes the directory this
     * screen was opened with.
     */
    public BrowserSettingObject mBrowSetObj = Sap_Func.getBrowserSettingObject();
    /**
     * Relative path one level above mCurrentPath, derived in setPathList and used by the
     * previous-folder button; empty at the root and one level below it.
     */
    public String mParentPath = "";
    public String mCurrentPath = "";
    /**
     * Holds the path requested by the intent even when onCreate falls back to the default, so
     * deleteAllFiles compares against the folder that was configured on entry.
     */
    public File mSettingDownLoadDir = null;

    public ArrayList<DirObject> mChildDirList;
    public DirListAdapter mDirAdapter;

    public RelativeLayout mDirListLayout;
    public RelativeLayout mDirEmptyLayout;
    public RelativeLayout mDirProgressLayout;
    public ListView mDirListView;
    public TextView mEmptyTxt;

    public TextView mTitleTxt;
    public RelativeLayout mMkdirBtn;
    public RelativeLayout mSaveBtn;

    public HorizontalScrollView mDirPathScrollLayout;
    public LinearLayout mDirPathContainerLayout;

    public RelativeLayout mDirPrevBtn;
    /**
     * Breadcrumb entries from "home" (empty path) down to mCurrentPath; the last entry is always
     * the current folder.
     */
    public ArrayList<DirObject> mPathDirList;

    /** SUB LAYOUT */
    public final int LAYOUT_TYPE_EMPTY = 1;
    public final int LAYOUT_TYPE_PROGRESS = 2;
    public final int LAYOUT_TYPE_NORMAL = 3;

    public Sap_WebConfirm_Dialog mConfirmDialog;
    public Sap_WebEdit_Dialog mEditDialog;

    /** LISTENER */
    public ListItemOnClickListener mListItemOnClickListener;
    public ListItemOnLongClickListener mListItemOnLongClickListener;

    /**
     * Order matters: setTitle and setLayout must run before setData, because setData fills views
     * that those two methods look up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_sap_setting_download);

        /** LISTENER */
        mListItemOnClickListener          = new ListItemOnClickListener();
        mListItemOnLongClickListener      = new ListItemOnLongClickListener();

        mCurrentPath = getAlreadyPath();

        // A missing starting folder sends browsing to the default Download folder, but
        // mSettingDownLoadDir still points at the requested path.
        mSettingDownLoadDir = new File(ROOT_ABSOLUTE_PATH + mCurrentPath);
        if (!mSettingDownLoadDir.exists()) {
            mCurrentPath = DEFAULT_CURRENT_PATH;
        }

        setTitle();
        setLayout();
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /** LAYOUT INIT */
    private void setTitle() {
        findViewById(R.id.sap_setting_down_title_back_btn).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            finish();
        }});

        mTitleTxt = findViewById(R.id.sap_title_txt);
        mTitleTxt.setText(R.string.action_download);

        mMkdirBtn = findViewById(R.id.sap_set_down_mkdir_btn_layout);
        mSaveBtn = findViewById(R.id.sap_set_down_save_btn_layout);

        // The new-folder handler checks in a fixed order: empty name, leading dot, characters
        // outside LEGAL_EXP, then creation. On failure the dialog stays open with a toast so the
        // user can correct the name.
        mMkdirBtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {

            showMkdirEditPopup(
                    getResources().getString(R.string.sap_setting_down_mkdir_title),
                    "",
                    new View.OnClickListener() { @Override public void onClick(View view) {
                        // mEditDialog is the field set by showMkdirEditPopup, so this handler
                        // reads whichever edit dialog was shown most recently.
                        if (mEditDialog != null) {
                            String edit1Msg = mEditDialog.getEdit1Msg();

                            if (edit1Msg == null || edit1Msg.isEmpty()) {
                                Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_mkdir_empty_dir_name_msg);
                                return;
                            }

                            if (!isNotHideDirName(edit1Msg)) {
                                Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_dir_start_name_validate_msg);
                                return;
                            }

                            if (!isValidFileName(edit1Msg)) {
                                Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_dir_name_validate_msg);
                                return;
                            }

                            // On success the list is rebuilt so the new folder appears before the
                            // dialog closes; a name that already exists makes makeDir return false
                            // and lands on the fail toast.
                            if (makeDir(edit1Msg)) {
                                setData();
                                Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_mkdir_success_msg);
                                mEditDialog.dismiss();
                                return;
                            }

                            Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_mkdir_fail_msg);
                        }
                    }});
        }});

        // Strips the leading slash before returning, for example "/Download/Music" becomes
        // "Download/Music", and the storage root stays "". getAlreadyPath adds the slash back when
        // the screen is opened again.
        mSaveBtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {

            String downPath;
            if (mCurrentPath.isEmpty()) {
                downPath = "";
            } else {
                downPath = mCurrentPath.substring(1);
            }

            setPathResult(downPath);
        }});
    }

    private void setLayout() {
        mDirListView = findViewById(R.id.dir_list_view);
        mDirListLayout = findViewById(R.id.dir_list_layout);
        mDirEmptyLayout = findViewById(R.id.dir_empty_layout);
        mEmptyTxt = mDirEmptyLayout.findViewById(R.id.lay_sap_empty_txt);
        mDirProgressLayout = findViewById(R.id.dir_progress_layout);

        mChildDirList = new ArrayList<>();

        mDirAdapter = new DirListAdapter(Sap_SettingDownActivity.this, mChildDirList);
        mDirListView.setAdapter(mDirAdapter);
        mDirListView.setOnItemClickListener(mListItemOnClickListener);
        mDirListView.setOnItemLongClickListener(mListItemOnLongClickListener);

        mDirPathContainerLayout = (LinearLayout) findViewById(R.id.lay_setting_filepath_list);
        mDirPrevBtn = (RelativeLayout) findViewById(R.id.sap_set_down_folder_prev_btn_layout);
        mDirPathScrollLayout = (HorizontalScrollView) findViewById(R.id.lay_setting_filepath_scroll);
    }

    /**
     * Hides all three sub-layouts first, so exactly one is visible afterwards; an unknown type
     * leaves all of them hidden.
     */
    private void changeLayout(int layoutType) {
        mDirListLayout.setVisibility(View.GONE);
        mDirEmptyLayout.setVisibility(View.GONE);
        mDirProgressLayout.setVisibility(View.GONE);


        switch (layoutType) {

            case LAYOUT_TYPE_EMPTY:
                mDirEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyTxt.setText(R.string.sap_setting_down_no_dir_txt);

                break;

            case LAYOUT_TYPE_PROGRESS:
                mDirProgressLayout.setVisibility(View.VISIBLE);

                break;

            case LAYOUT_TYPE_NORMAL:
                mDirListLayout.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Replaces mEditDialog on each call; the positive listener decides when to dismiss, so
     * validation failures keep the dialog up.
     */
    private void showMkdirEditPopup(String title, String content, View.OnClickListener clickListener) {
        mEditDialog = new Sap_WebEdit_Dialog(Sap_SettingDownActivity.this, title, content, Sap_WebEdit_Dialog.TYPE_1_EDIT);
        mEditDialog.setPositiveOnClickListener(clickListener);
        mEditDialog.show();
    }

    private void showConfirmPopup(String content, View.OnClickListener clickListener) {
        mConfirmDialog = new Sap_WebConfirm_Dialog(Sap_SettingDownActivity.this, content);
        mConfirmDialog.setPositiveOnClickListener(clickListener);
        // The negative button gets no custom listener, leaving its behaviour to the dialog class.
        mConfirmDialog.setNegativeOnClickListener(null);
        mConfirmDialog.show();
    }

    /**
     * position indexes mChildDirList as it was when the long press happened; the handlers read the
     * name from that index at click time.
     */
    private void showListLongTabPopup(final int position) {
        final Sap_List_Dialog downLoadLongTabDialog = new Sap_List_Dialog(Sap_SettingDownActivity.this, Sap_List_Dialog.TYPE_FOLDER);

        downLoadLongTabDialog.setModifyClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            // The rename dialog is prefilled with the current folder name and runs the same three
            // validations as folder creation before renaming.
            showMkdirEditPopup(
                    getResources().getString(R.string.sap_setting_down_modify_dir_title),
                    mChildDirList.get(position).getDirName(),
                    new View.OnClickListener() { @Override public void onClick(View view) {

                        if (mEditDialog != null) {
                            String newDirName = mEditDialog.getEdit1Msg();
                            String oldDirName = mChildDirList.get(position).getDirName();

                            if (newDirName == null || newDirName.isEmpty()) {
                                Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_mkdir_empty_dir_name_msg);
                                return;
                            }

                            if (!isNotHideDirName(newDirName)) {
                                Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_dir_start_name_validate_msg);
                                return;
                            }

                            if (!isValidFileName(newDirName)) {
                                Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_dir_name_validate_msg);
                                return;
                            }

                            if (modifyDirName(oldDirName, newDirName)) {
                                setData();
                                Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_rename_dir_success_msg);
                                mEditDialog.dismiss();
                                downLoadLongTabDialog.dismiss();

                                return;
                            }

                            Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_mkdir_fail_msg);
                        }

                    }});
            // The list dialog is dismissed as soon as the rename dialog opens, so the dismiss call
            // in the success branch acts on an already-closed dialog.
            downLoadLongTabDialog.dismiss();
        }});

        downLoadLongTabDialog.setDeleteClickListener(new View.OnClickListener() { @Override public void onClick(View view) {

            showConfirmPopup(getResources().getString(R.string.sap_setting_down_del_confirm_msg), new View.OnClickListener() { @Override public void onClick(View view) {

                if (mConfirmDialog != null) {
                    String dirName = mChildDirList.get(position).getDirName();

                    // Deletion is recursive; on failure the toast shows and only the confirm
                    // dialog closes.
                    if (deleteDir(dirName)) {
                        setData();
                        Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_delete_dir_success_msg);
                        mConfirmDialog.dismiss();
                        downLoadLongTabDialog.dismiss();

                        return;
                    }

                    Sap_Toast.showToast(getApplicationContext(), R.string.sap_setting_down_delete_fail_msg);
                    mConfirmDialog.dismiss();
                }
            }});
        }});

        downLoadLongTabDialog.show();
    }


    /** DATA INIT */
    private void setPathList() {
        mPathDirList = new ArrayList<>();
        mPathDirList.add(new DirObject("home", ""));

        if (!mCurrentPath.isEmpty()) {
            String[] paths = mCurrentPath.split("/");

            for (int i = 1 ; i < paths.length ; i ++ ) {
                mPathDirList.add(new DirObject(paths[i], mPathDirList.get(i -1).getAbsolutePath() + "/" + paths[i]));
            }

            // At least two entries exist here because any non-empty path has a segment after its
            // leading slash. For "/Download" the parent is the home crumb's "".
            mParentPath = mPathDirList.get(mPathDirList.size() -2).getAbsolutePath();

        } else {
            mParentPath = "";
        }
    }

    /**
     * Rebuilds the breadcrumb strip from scratch on every setData so it always matches
     * mPathDirList.
     */
    private void setHorizontalView() {

        mDirPathContainerLayout.removeAllViews();

        RelativeLayout pathListChildLayout;

        for (int i = 0; i < mPathDirList.size(); i++) {
            pathListChildLayout = (RelativeLayout) LayoutInflater.from(Sap_SettingDownActivity.this).inflate(R.layout.lay_sap_setting_filepath_layout, null);
            ((TextView) pathListChildLayout.findViewById(R.id.filepath_txt)).setText(mPathDirList.get(i).getDirName());

            final int position = i;
            pathListChildLayout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                String absolutePath = mPathDirList.get(position).getAbsolutePath();

                // Tapping the crumb of the folder already shown does nothing, which avoids a
                // needless reload.
                if (mCurrentPath.equals(absolutePath)) {
                    return;
                }

                setHorizontalBtnLayout(position);
                mCurrentPath = absolutePath;
                setData();
            }});

            mDirPathContainerLayout.addView(pathListChildLayout);

            // The previous-folder button is a no-op at the root; otherwise it moves to mParentPath
            // computed by the last setPathList call.
            mDirPrevBtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
                if (mCurrentPath.isEmpty()) return;

                mCurrentPath = mParentPath;
                setData();
            }});
        }

        // The last crumb, the current folder, is fully opaque and the others are dimmed.
        setHorizontalBtnLayout(mDirPathContainerLayout.getChildCount() -1);

        // The delay lets the newly added crumbs be laid out before scrolling to the right end, so
        // the current folder is in view when the path is long.
        mDirPathScrollLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDirPathScrollLayout.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 300);
    }

    private void setHorizontalBtnLayout(int index) {

        int childCount = mDirPathContainerLayout.getChildCount();

        for (int i = 0 ; i < childCount ; i ++) {
            // 1.0 alpha marks the selected crumb; 0.6 dims the rest.
            mDirPathContainerLayout.getChildAt(i).setAlpha((index == i) ? 1.0f : 0.6f);
        }
    }

    /**
     * Replaces the adapter's data with the children of mCurrentPath and shows the empty layout
     * when there are none.
     */
    private void setChildListView() {
        mChildDirList = selectChildDirList(mCurrentPath);
        mDirAdapter.updateDirAdapter(mChildDirList);

        int layoutType = (mChildDirList.size() > 0) ? LAYOUT_TYPE_NORMAL : LAYOUT_TYPE_EMPTY;
        changeLayout(layoutType);
    }

    /**
     * Always runs in this order: crumbs first, then their views, then the folder list, which may
     * reset mCurrentPath to the default if the path is no longer a directory.
     */
    private void setData() {
        setPathList();
        setHorizontalView();
        setChildListView();
    }

    private void setPathResult(String path) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_DOWN_LOCATION, path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The extra is stored without a leading slash, so "Download" becomes "/Download", and an empty
     * extra stays "" to mean the storage root. With no extra at all, browsing starts at
     * DEFAULT_CURRENT_PATH.
     */
    private String getAlreadyPath() {
        String extraPath = null;

        if (getIntent() != null) {
            extraPath = getIntent().getStringExtra(EXTRA_KEY_DOWN_LOCATION);

            if (extraPath != null) {
                return extraPath.isEmpty() ? extraPath : "/" + extraPath;
            }
        }
        return DEFAULT_CURRENT_PATH;
    }

    /**
     * Blank names return false here as well, so callers see the leading-dot message for
     * whitespace-only input; otherwise returns false only when the name starts with one or more
     * dots.
     */
    private boolean isNotHideDirName(String dirName) {
        if (dirName == null || dirName.trim().length() == 0) {
            return false;
        }

        Pattern p = Pattern.compile(HIDE_DIR_EXP);
        Matcher m = p.matcher(dirName);

        return !m.find();
    }

    /**
     * Because LEGAL_EXP is anchored at both ends, find succeeds only if the whole name consists of
     * allowed characters. For example, "my-files 2" passes and "a.b" fails.
     */
    private boolean isValidFileName(String dirName) {
        if (dirName == null || dirName.trim().length() == 0) {
            return false;
        }

        Pattern p = Pattern.compile(LEGAL_EXP);
        Matcher m = p.matcher(dirName);
        return m.find();
    }


    /** FILE DATA INIT */
    private ArrayList<DirObject> selectChildDirList(String path) {

        // An unreadable or vanished path falls back to the Download folder and rewrites
        // mCurrentPath, so later create, rename and save actions use that folder.
        File pathFile = new File(ROOT_ABSOLUTE_PATH + path);

        if (!pathFile.isDirectory()) {
            pathFile = new File(ROOT_ABSOLUTE_PATH + DEFAULT_CURRENT_PATH);
            // mCurrentPath is kept relative to ROOT_ABSOLUTE_PATH
            mCurrentPath = DEFAULT_CURRENT_PATH;
        }

        File[] listFiles = pathFile.listFiles();
        ArrayList<DirObject> childDirList = new ArrayList<>();

        // listFiles returns null when the folder cannot be listed, which yields an empty list and
        // the empty layout.
        if (listFiles != null && listFiles.length > 0 ) {

            for (File listFile : listFiles) {
                if (listFile.isDirectory()) {
                    // Only directories are shown, and names starting with a dot are skipped.
                    if (isNotHideDirName(listFile.getName())) {
                        String absolutePath = listFile.getAbsolutePath();
                        // Removes the storage-root prefix to get the relative form used in
                        // mCurrentPath. For example, with root "/storage/emulated/0", the folder
                        // "/storage/emulated/0/Download/a" becomes "/Download/a".
                        absolutePath = absolutePath.replaceAll(ROOT_ABSOLUTE_PATH, "");
                        childDirList.add(new DirObject(listFile.getName(), absolutePath));
                    }
                }
            }
        }

        return childDirList;
    }

    /**
     * Creates a single folder inside mCurrentPath; returns false when the name already exists or
     * mkdir fails, and no parent folders are created.
     */
    private boolean makeDir(String dirName) {
        String makePath = ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + dirName;
        boolean createDirResult = false;
        File newDir = new File(makePath);

        if (!newDir.exists()) {
            createDirResult = newDir.mkdir();
        }

        return createDirResult;
    }

    private boolean modifyDirName(String oldDirName, String newDirName) {
        String oldDirPath = ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + oldDirName;
        String newDirPath = ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + newDirName;

        boolean modifyResult = false;

        File modifyOldDirFile = new File(oldDirPath);
        File modifyNewDirFile = new File(newDirPath);

        // Renames only when the source exists and the target name is free, so renaming onto an
        // existing folder returns false without touching either.
        if (modifyOldDirFile.exists() && !modifyNewDirFile.exists()) {
            modifyResult = modifyOldDirFile.renameTo(modifyNewDirFile);
        }

        return modifyResult;
    }

    /**
     * Success is judged by checking afterwards whether the path still exists, not by the return
     * values of the individual deletes.
     */
    private boolean deleteDir(String dirName) {
        String deletePath = ROOT_ABSOLUTE_PATH + mCurrentPath + "/" + dirName;
        String downloadPath = mSettingDownLoadDir.getAbsolutePath();

        File targetDir = new File(deletePath);

        if (targetDir.exists()) {
            deleteAllFiles(deletePath, downloadPath);
        }

        targetDir = new File(deletePath);

        return !targetDir.exists();
    }

    private void deleteAllFiles(String filePath, String downloadPath) {
        // This check runs at every recursion level, so deleting the configured download folder or
        // any of its ancestors resets the stored setting to the standard Downloads directory name.
        if (filePath.equals(downloadPath)) {
            mBrowSetObj.setDownload(Environment.DIRECTORY_DOWNLOADS);
            Sap_Func.setBrowserSettingObject(mBrowSetObj);
        }

        File file = new File(filePath);
        File[] listFiles = file.listFiles();

        // listFiles returns null for an unreadable path or a non-directory, which has no children
        // to delete.
        if (listFiles != null && listFiles.length > 0) {
            // Files are deleted directly, and subfolders are emptied recursively before deletion,
            // because File.delete removes only empty directories.
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isFile()) {
                    listFiles[i].delete();
                } else {
                    deleteAllFiles(listFiles[i].getAbsolutePath(), downloadPath);
                }

                listFiles[i].delete();
            }
        }

        // Removes the folder itself once its contents are gone; for a plain file path this deletes
        // the file.
        file.delete();
    }


    /** LISTENER */
    public class ListItemOnClickListener implements AdapterView.OnItemClickListener {
        /**
         * The private constructor means only this activity creates the listener, as done in
         * onCreate.
         */
        private ListItemOnClickListener() {}

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the list currently held by the adapter, which setChildListView
            // keeps in step with mChildDirList.
            String absolutePath = mChildDirList.get(position).getAbsolutePath();
            selectDir(absolutePath);
        }
    }

    /**
     * The progress layout is shown first, but setData runs synchronously on the same thread and
     * switches to the normal or empty layout before the call returns.
     */
    private void selectDir(String absolutePath) {
        changeLayout(LAYOUT_TYPE_PROGRESS);
        mCurrentPath = absolutePath;
        setData();
    }

    public class ListItemOnLongClickListener implements AdapterView.OnItemLongClickListener {
        private ListItemOnLongClickListener() {}

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showListLongTabPopup(position);
            // Returning true consumes the long press, so the item's normal click does not also
            // fire and open the folder.
            return true;
        }
    }
}
