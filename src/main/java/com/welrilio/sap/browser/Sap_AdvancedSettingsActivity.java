/*
 * Settings screen for browser options: tapping a row flips its checkbox, and the checkbox listener
 * writes the changed flag into a shared BrowserSettingObject and saves it through Sap_Func.
 * History and cookie clearing run on a background thread after a confirmation dialog, then report
 * back through MessageHandler so the toast appears on the main thread. Ten taps in a row on the
 * version row reveal a hidden sync row, which starts BaseRequestService and shows a progress
 * dialog that onResume closes. onCreate must load the settings before the checkboxes get their
 * state, because setting that state fires the listener.
 */
package com.welrilio.sap.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.utils.Sap_WebConfirm_Dialog;
import com.welrilio.sap.service.BaseRequestService;
import com.welrilio.sap.settings.BrowserSettingObject;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_Progress_Dialog;
import com.welrilio.sap.utils.Sap_Toast;

@SuppressLint("NewApi")
public class Sap_AdvancedSettingsActivity extends Activity {
    public Handler messageHandler;
    /**
     * Counts consecutive taps on the version row; a tap on any other row resets it to zero, the
     * sync row included.
     */
    public int mClickCheckCount = 0;
    /**
     * Set when a sync request is sent, so onResume closes only the progress dialog opened for that
     * sync.
     */
    public boolean mSyncStarted = false;
    public RelativeLayout mAppVersionCheckLayout, mAppSyncLayout;
    public TextView mAppVersionTxt;
    public Sap_Progress_Dialog mProgressDialog;
    public Sap_WebConfirm_Dialog mConfirmDialog;
    public TextView mTitleTxt;
    public CheckBox mCBDelTempFile, mCBClearHistoryExit, mCBClearCookiesExit, mCBImageBlock, mCBCookiesPermission,
            mCBStartTab, mCBIncognitoCookiesPermission;
    public BrowserSettingObject mBrowSetObj;
    public View.OnClickListener mAdvancedSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.advanced_lay_version) {
                mClickCheckCount = 0;
            }

            // Row taps only flip the checkbox; saving happens in mCheckBoxCheckedListener, which
            // fires on that change.
            if (v.getId() == R.id.advanced_del_temp_file_layout) {
                mCBDelTempFile.setChecked(!mCBDelTempFile.isChecked());
            } else if (v.getId() == R.id.advanced_clear_history_exit_layout) {
                mCBClearHistoryExit.setChecked(!mCBClearHistoryExit.isChecked());
            } else if (v.getId() == R.id.advanced_clear_cookies_exit_layout) {
                mCBClearCookiesExit.setChecked(!mCBClearCookiesExit.isChecked());
            } else if (v.getId() == R.id.advanced_image_block_layout) {
                mCBImageBlock.setChecked(!mCBImageBlock.isChecked());
            } else if (v.getId() == R.id.advanced_cookies_permission_layout) {
                mCBCookiesPermission.setChecked(!mCBCookiesPermission.isChecked());
            } else if (v.getId() == R.id.advanced_clear_history_layout) {
                confirmClearHistory();
            } else if (v.getId() == R.id.advanced_start_tab_layout) {
                mCBStartTab.setChecked(!mCBStartTab.isChecked());
            } else if (v.getId() == R.id.advanced_clear_cookies_layout) {
                confirmClearCookies();
            } else if (v.getId() == R.id.advanced_incognito_cookies_permission_layout) {
                mCBIncognitoCookiesPermission.setChecked(!mCBIncognitoCookiesPermission.isChecked());
            } else if (v.getId() == R.id.advanced_clear_cache_layout) {
                clearCache();
            } else if (v.getId() == R.id.advanced_lay_version) {
                mClickCheckCount++;
                // The test is >=, so every tap after the tenth calls showSyncItem again, which
                // only reapplies the same margin and visibility.
                if (mClickCheckCount >= 10) {
                    showSyncItem();
                }

            } else if (v.getId() == R.id.advanced_setting_sync_layout) {
                // The string resource id is boxed to Integer, so showSyncConfirmDialog takes its
                // Integer branch.
                showSyncConfirmDialog(R.string.setting_sync_msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();

                        Intent sync = new Intent(getApplicationContext(), BaseRequestService.class);
                        // Sync type 500 goes to the service as an int extra; the progress dialog
                        // stays up until onResume sees mSyncStarted.
                        sync.putExtra("extra_sync_type", 500);
                        startService(sync);

                        mSyncStarted = true;

                        hideConfirmDialog();
                        // Hiding the sync row again means another ten taps on the version row are
                        // needed for the next sync.
                        hideSyncItem();
                    }
                }, null);
            }
        }
    };
    /**
     * Maps each checkbox id to one setter on mBrowSetObj; an id not listed here still saves the
     * unchanged object.
     */
    public CompoundButton.OnCheckedChangeListener mCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            if (v.getId() == R.id.advanced_checkbox_de_temp_file) {
                mBrowSetObj.setCache(isChecked);
            } else if (v.getId() == R.id.advanced_checkbox_clear_history_exit) {
                mBrowSetObj.setClearHistoryExit(isChecked);
            } else if (v.getId() == R.id.advanced_checkbox_clear_cookies_exit) {
                mBrowSetObj.setClearCookiesExit(isChecked);
            } else if (v.getId() == R.id.advanced_checkbox_image_block) {
                mBrowSetObj.setBlockImages(isChecked);
            } else if (v.getId() == R.id.advanced_checkbox_cookies_permission) {
                mBrowSetObj.setCookies(isChecked);
            } else if (v.getId() == R.id.advanced_checkbox_start_tab) {
                mBrowSetObj.setRestoreClosed(isChecked);
            } else if (v.getId() == R.id.advanced_checkbox_incognito_cookies_permission) {
                mBrowSetObj.setIncognitoCookies(isChecked);
            }

            // Saves the whole object after every change.
            Sap_Func.setBrowserSettingObject(mBrowSetObj);
        }
    };

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 2.0, 40 dips gives 80.5,
     * which truncates to 80.
     */
    private int dipsToPixels(int dips) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    /**
     * message must be a String or an Integer string resource id; any other type builds no new
     * dialog, and a dialog left from an earlier call would be shown instead.
     */
    public void showSyncConfirmDialog(Object message, View.OnClickListener okListener,
                                      View.OnClickListener cancelListener) {
        if (message instanceof String) {
            mConfirmDialog = new Sap_WebConfirm_Dialog(this, (String) message, okListener, cancelListener);
        } else if (message instanceof Integer) {
            mConfirmDialog = new Sap_WebConfirm_Dialog(this, ((Integer) message).intValue(), okListener, cancelListener);
        }

        if (mConfirmDialog != null)
            mConfirmDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice or before any dialog exists
     * does nothing.
     */
    private void hideConfirmDialog() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    private void showSyncItem() {
        // The cast requires the version row's layout params to be LinearLayout params. The bottom
        // margin drops to 0 while the sync row is visible, and hideSyncItem restores it to 40
        // dips.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mAppVersionCheckLayout.getLayoutParams();
        param.bottomMargin = 0;
        mAppVersionCheckLayout.setLayoutParams(param);
        mAppSyncLayout.setVisibility(View.VISIBLE);
    }

    private void hideSyncItem() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mAppVersionCheckLayout.getLayoutParams();
        param.bottomMargin = dipsToPixels(40);
        mAppVersionCheckLayout.setLayoutParams(param);
        mAppSyncLayout.setVisibility(View.GONE);
    }

    public void showProgressDialog() {
        // The progress dialog is created once and reused for later syncs.
        if (mProgressDialog == null) {
            mProgressDialog = new Sap_Progress_Dialog(this);
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_sap_advanced_settings);

        // Order matters: setLayout finds the views and attaches listeners, initPreferences loads
        // mBrowSetObj, and only then does initAdvancedSetting set checkbox states, which can fire
        // the listener that uses mBrowSetObj.
        setTitle();
        setLayout();
        initPreferences();
        initAdvancedSetting();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes the dialog only when this screen returns after a sync started; clearing the flag
        // keeps a later resume from acting again.
        if (mProgressDialog != null && mProgressDialog.isShowing() && mSyncStarted) {
            hideProgressDialog();
            mSyncStarted = false;
        }

    }

    private void setTitle() {
        // The back button only finishes the activity, because each setting was already saved when
        // its box changed.
        findViewById(R.id.sap_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sap_AdvancedSettingsActivity.this.finish();
            }
        });

        mTitleTxt = (TextView) findViewById(R.id.sap_title_txt);
        mTitleTxt.setText(R.string.advanced);
    }

    private void setLayout() {
        findViewById(R.id.advanced_del_temp_file_layout).setOnClickListener(mAdvancedSettingClickListener);
        findViewById(R.id.advanced_clear_history_exit_layout).setOnClickListener(mAdvancedSettingClickListener);
        findViewById(R.id.advanced_clear_cookies_exit_layout).setOnClickListener(mAdvancedSettingClickListener);
        findViewById(R.id.advanced_image_block_layout).setOnClickListener(mAdvancedSettingClickListener);
        findViewById(R.id.advanced_cookies_permission_layout).setOnClickListener(mAdvancedSettingClickListener);
        findViewById(R.id.advanced_clear_history_layout).setOnClickListener(mAdvancedSettingClickListener);
        findViewById(R.id.advanced_start_tab_layout).setOnClickListener(mAdvancedSettingClickListener);
        findViewById(R.id.advanced_clear_cookies_layout).setOnClickListener(mAdvancedSettingClickListener);
        findViewById(R.id.advanced_incognito_cookies_permission_layout).setOnClickListener(mAdvancedSettingClickListener);
        findViewById(R.id.advanced_clear_cache_layout).setOnClickListener(mAdvancedSettingClickListener);

        mCBDelTempFile = (CheckBox) findViewById(R.id.advanced_checkbox_de_temp_file);
        mCBClearHistoryExit = (CheckBox) findViewById(R.id.advanced_checkbox_clear_history_exit);
        mCBClearCookiesExit = (CheckBox) findViewById(R.id.advanced_checkbox_clear_cookies_exit);
        mCBImageBlock = (CheckBox) findViewById(R.id.advanced_checkbox_image_block);
        mCBCookiesPermission = (CheckBox) findViewById(R.id.advanced_checkbox_cookies_permission);
        mCBStartTab = (CheckBox) findViewById(R.id.advanced_checkbox_start_tab);
        mCBIncognitoCookiesPermission = (CheckBox) findViewById(R.id.advanced_checkbox_incognito_cookies_permission);

        mCBDelTempFile.setOnCheckedChangeListener(mCheckBoxCheckedListener);
        mCBClearHistoryExit.setOnCheckedChangeListener(mCheckBoxCheckedListener);
        mCBClearCookiesExit.setOnCheckedChangeListener(mCheckBoxCheckedListener);
        mCBImageBlock.setOnCheckedChangeListener(mCheckBoxCheckedListener);
        mCBCookiesPermission.setOnCheckedChangeListener(mCheckBoxCheckedListener);
        mCBStartTab.setOnCheckedChangeListener(mCheckBoxCheckedListener);
        mCBIncognitoCookiesPermission.setOnCheckedChangeListener(mCheckBoxCheckedListener);
        mAppVersionCheckLayout = (RelativeLayout) findViewById(R.id.advanced_lay_version);
        mAppVersionTxt = (TextView) findViewById(R.id.advanced_setting_version_txt);
        mAppSyncLayout = (RelativeLayout) findViewById(R.id.advanced_setting_sync_layout);

        mAppVersionCheckLayout.setOnClickListener(mAdvancedSettingClickListener);
        mAppSyncLayout.setOnClickListener(mAdvancedSettingClickListener);
    }

    private void initAdvancedSetting() {
        // Each setChecked that changes a box's state calls mCheckBoxCheckedListener, which writes
        // the same value back and saves it.
        mCBDelTempFile.setChecked(mBrowSetObj.isCache());
        mCBClearHistoryExit.setChecked(mBrowSetObj.isClearHistoryExit());
        mCBClearCookiesExit.setChecked(mBrowSetObj.isClearCookiesExit());
        mCBImageBlock.setChecked(mBrowSetObj.isBlockImages());
        mCBCookiesPermission.setChecked(mBrowSetObj.isCookies());
        mCBStartTab.setChecked(mBrowSetObj.isRestoreClosed());
        mCBIncognitoCookiesPermission.setChecked(mBrowSetObj.isIncognitoCookies());

        initSettingLayout();
    }

    private void initPreferences() {
        mBrowSetObj = Sap_Func.getBrowserSettingObject();
        // Created here on the main thread, so the no-argument Handler constructor binds it to the
        // main looper and its messages are handled there.
        messageHandler = new MessageHandler(this);
    }

    private void initSettingLayout() {
        String name;

        try {
            // If the label lookup fails, the package name is shown instead.
            name = (String) getPackageManager().getApplicationLabel(
                    getPackageManager().getApplicationInfo(getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES));
        } catch (Exception e) {
            name = getPackageName();
        }

        // Builds the version name followed by the application label in parentheses, which is then
        // shown underlined.
        String versionValue = Sap_Func.getVersionname() + "(" + name + ")";

        setHtmlUTag(mAppVersionTxt, versionValue);
    }

    /**
     * Wraps the text in u tags so fromHtml renders it underlined.
     */
    private void setHtmlUTag(TextView textView, String text) {
        // From API 24 the fromHtml overload takes a flags argument, so FROM_HTML_MODE_COMPACT is
        // passed there; older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml("<u>" + text + "</u>", Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml("<u>" + text + "</u>"));
        }
    }

    public void clearCache() {
        // Runs on the calling UI thread and shows its toast at once, unlike history and cookie
        // clearing.
        Sap_Func.webViewTempFileClear(this);
        Sap_Toast.showToast(this, R.string.message_cache_cleared);
    }

    public void clearHistory() {
        Sap_Func.clearHistory(this);
        // Called from a worker thread; the message hands the toast to the main thread, where
        // MessageHandler shows it.
        messageHandler.sendEmptyMessage(MessageHandler.CLEAR_HISTORY);

    }

    public void clearCookies() {
        Sap_Func.clearCookies(this);
        messageHandler.sendEmptyMessage(MessageHandler.CLEAR_COOKIES);
    }

    private void confirmClearHistory() {
        mConfirmDialog = new Sap_WebConfirm_Dialog(this,
                getResources().getString(R.string.dialog_history), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing runs on a new thread so the click returns at once; the dialog is
                    // dismissed without waiting for it to finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            clearHistory();
                        }
                    }).start();
                } catch (Exception e) {

                }
                mConfirmDialog.dismiss();
            }
        }, null);
        mConfirmDialog.show();
    }

    private void confirmClearCookies() {
        mConfirmDialog = new Sap_WebConfirm_Dialog(this, getResources().getString(R.string.dialog_cookies),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same pattern as history: clear in the background, then send CLEAR_COOKIES
                    // back to the main thread for the toast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            clearCookies();
                        }
                    }).start();
                } catch (Exception e) {

                }
                mConfirmDialog.dismiss();
            }
        }, null);
        mConfirmDialog.show();
    }

    /**
     * Inner handler holding the context used for toasts; messages with other what values pass
     * through to the base Handler.
     */
    public class MessageHandler extends Handler {

        public static final int CLEAR_HISTORY = 0x01;
        public static final int CLEAR_COOKIES = 0x02;

        public Context mHandlerContext;

        public MessageHandler(Context ctx) {
            this.mHandlerContext = ctx;
        }

        @Override
        public void handleMessage(Message msg) {
            // CLEAR_HISTORY passes a string resource id, while CLEAR_COOKIES resolves the string
            // first; both go to Sap_Toast.showToast.
            switch (msg.what) {
                case CLEAR_HISTORY:
                    Sap_Toast.showToast(mHandlerContext, R.string.message_clear_history);
                    break;
                case CLEAR_COOKIES:
                    Sap_Toast
                            .showToast(mHandlerContext, mHandlerContext.getResources().getString(R.string.message_cookies_cleared));
                    break;

            }

            super.handleMessage(msg);
        }
    }
}
