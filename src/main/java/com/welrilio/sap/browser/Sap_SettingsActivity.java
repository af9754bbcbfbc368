/*
 * Shows and edits the browser settings held in one BrowserSettingObject obtained from Sap_Func.
 * onCreate binds the views, then initData reads the object and writes each current value into an
 * underlined summary TextView. Tapping a row opens a Sap_RadioList_Dialog whose positive button
 * stores the picked position, saves the whole object back with Sap_Func.setBrowserSettingObject
 * and refreshes that row's summary. Choices that need free input are routed through
 * setItemChangedListener, which the dialogs call back, into an edit dialog or, for the download
 * folder, a child activity whose answer arrives in onActivityResult. Every handler reads and
 * writes the shared mBrowSetObj and mDialog fields.
 */
package com.welrilio.sap.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.utils.Sap_Constants;
import com.welrilio.sap.browser.utils.Sap_RadioList_Dialog;
import com.welrilio.sap.browser.utils.Sap_WebEdit_Dialog;
import com.welrilio.sap.settings.BrowserSettingObject;
import com.welrilio.sap.utils.Sap_Func;

import java.util.ArrayList;

/**
 * The browser settings screen: user agent, download folder, homepage, search engine and notification bar.
 */
@SuppressLint("NewApi")
public class Sap_SettingsActivity extends Activity implements
        Sap_RadioList_Dialog.SapRadioEvent {

    public TextView mTitleTxt;
    public RelativeLayout mDeleteBtn;
    public RelativeLayout mBrowserModeLayout, mDownloadLayout, mHomePageLayout, mSearchEngineLayout, mAdvancedLayout, mNotibarLayout;
    public TextView mBrowserTxt, mDownLoadTxt, mHomePageTxt, mSearchTxt;
    public String mDownloadLocation, mHomepage;
    /**
     * 1-based agent choice, 1 mobile and 2 desktop; the radio dialog works with this value minus
     * one.
     */
    public int mAgentChoice;
    public BrowserSettingObject mBrowSetObj;
    public Sap_RadioList_Dialog mDialog;
    public static final int REQUEST_DOWN_PATH = 100;
    /**
     * Cleared before the folder picker starts and set only when a folder comes back, so
     * onActivityResult can tell whether to reload the stored setting.
     */
    public boolean mDownPathState = false;
    public CheckBox mCBNotibarState;
    /**
     * Shared by agentPicker, searchUrlPicker and homePicker; each replaces it, and their click
     * handlers read the field when clicked, so they act on the latest edit dialog.
     */
    public Sap_WebEdit_Dialog mEditDialog = null;
    /**
     * Checking calls Sap_Func.notiUpdate and unchecking calls Sap_Func.notiCancel. Because
     * setLayout registers this before initNotibarMode calls setChecked, it also fires during
     * onCreate whenever the stored state differs from the layout's initial state.
     */
    public CompoundButton.OnCheckedChangeListener mCheckBoxCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.setting_checkbox_notibar) {
                Context context = getApplicationContext();
                if (isChecked) {
                    Sap_Func.notiUpdate(context);
                } else {
                    Sap_Func.notiCancel(context);
                }
            }
        }
    };

    /**
     * One listener for all rows, dispatched by view id.
     */
    public View.OnClickListener mSettingEventListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.lay_browser_mode) {
                showBrowserDialog();
            } else if (v.getId() == R.id.lay_down_src) {
                showDownDialog();
            } else if (v.getId() == R.id.lay_homepage) {
                showHomepageDialog();
            } else if (v.getId() == R.id.lay_search_engine) {
                showSearchDialog();
            } else if (v.getId() == R.id.lay_advanced) {
                showAdvanced();
            } else if (v.getId() == R.id.lay_setting_notibar) {
                // Toggling the box from the row fires mCheckBoxCheckedListener, so tapping the row
                // and tapping the box have the same effect.
                mCBNotibarState.setChecked(!mCBNotibarState.isChecked());
            }

        }
    };

    /**
     * Opens an empty single-field editor; on confirm the text becomes the user agent string, the
     * object is saved and the row is labelled as custom. The agent choice number is left
     * unchanged.
     */
    private void agentPicker() {
        mEditDialog = new Sap_WebEdit_Dialog(this,
                getResources().getString(R.string.title_user_agent), "", Sap_WebEdit_Dialog.TYPE_1_EDIT);
        mEditDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String agent = mEditDialog.getEdit1Msg();
                mBrowSetObj.setUserAgentString(agent);
                Sap_Func.setBrowserSettingObject(mBrowSetObj);
                setHtmlUTag(mBrowserTxt, getResources().getString(R.string.agent_custom));
            }
        });
        mEditDialog.show();
    }

    /**
     * Positions 0 and 1 become agent choices 1 and 2 through the +1 in showBrowserDialog.
     */
    private ArrayList<String> getBrowserArray() {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.agent_mobile));
        items.add(getResources().getString(R.string.agent_desktop));
        return items;
    }

    /**
     * Position 0 is written by showDownDialog's positive button; position 1 is handled in
     * setItemChangedListener by opening the folder picker.
     */
    private ArrayList<String> getDownArray() {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.cmn_setting_default));
        items.add(getResources().getString(R.string.cmn_setting_custom));
        return items;
    }

    /**
     * The positions match the homepage checks in initHomePage and showHomepageDialog: 0 is the
     * default portal, 1 is about:blank and 2 is a user-entered page.
     */
    private ArrayList<String> getHomepageArray() {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.cmn_setting_default));
        items.add(getResources().getString(R.string.action_blank));
        items.add(getResources().getString(R.string.action_webpage));
        return items;
    }

    /**
     * The list position is stored directly as the search index, so this order must stay in step
     * with the switch in initSearchEngine: 0 custom URL, 1 Google, 2 Huvle, 3 Naver, 4 Daum, 5
     * Nate, 6 Baidu.
     */
    private ArrayList<String> getSearchArray() {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.custom_url));
        items.add(getResources().getString(R.string.search_google));
        items.add(getResources().getString(R.string.search_huvle));
        items.add(getResources().getString(R.string.search_naver));
        items.add(getResources().getString(R.string.search_daum));
        items.add(getResources().getString(R.string.search_nate));
        items.add(getResources().getString(R.string.search_baidu));
        return items;
    }

    private void initBrowserMode() {
        mAgentChoice = mBrowSetObj.getAgentchoose();
        // 2 is desktop, anything else falls back to mobile (1)
        if (mAgentChoice != 2) {
            setHtmlUTag(mBrowserTxt, getString(R.string.agent_mobile));
            // The corrected value lives only in the in-memory object until some handler next saves
            // it.
            mBrowSetObj.setAgentchoose(1);
        } else {
            setHtmlUTag(mBrowserTxt, getString(R.string.agent_desktop));
        }
    }

    /**
     * Must run after setLayout because each init step writes into views found there; the object
     * loaded here is the one every dialog later edits and saves.
     */
    private void initData() {
        mBrowSetObj = Sap_Func.getBrowserSettingObject();
        initNotibarMode();
        initBrowserMode();
        initDownload();
        initHomePage();
        initSearchEngine();
    }

    private void initDownload() {
        mDownloadLocation = mBrowSetObj.getDownload();
        // For example a stored "Download" is shown as Sap_Constants.EXTERNAL_STORAGE followed by
        // "/Download".
        String textString = Sap_Constants.EXTERNAL_STORAGE + "/" + mDownloadLocation;
        setHtmlUTag(mDownLoadTxt, textString);
    }

    private void initHomePage() {
        String text = null;
        mHomepage = mBrowSetObj.getHome();
        // contains rather than equals, so any stored URL that includes the default portal address
        // shows as the default label; otherwise about:blank gets its label and anything else is
        // shown verbatim.
        if (mHomepage.contains("http://www.homepage.example/global_set.asp")) {
            text = getResources().getString(R.string.cmn_setting_default);
            setHtmlUTag(mHomePageTxt, text);
        } else if (mHomepage.contains("about:blank")) {
            text = getResources().getString(R.string.action_blank);
            setHtmlUTag(mHomePageTxt, text);
        } else {
            setHtmlUTag(mHomePageTxt, mHomepage);
        }
    }

    private void initNotibarMode() {
        boolean state = Sap_Func.isNotiBarState(this);
        mCBNotibarState.setChecked(state);
    }

    private void initSearchEngine() {
        int engine = mBrowSetObj.getSearch();
        // An index outside 0 to 6 leaves the previous text in place; case 0 uses plain setText, so
        // the custom URL label is not underlined.
        switch (engine) {
            case 0:
                mSearchTxt.setText(getResources().getString(R.string.custom_url));
                break;
            case 1:
                setHtmlUTag(mSearchTxt, getString(R.string.search_engine_google));
                break;
            case 2:
                setHtmlUTag(mSearchTxt, getString(R.string.search_huvle));
                break;
            case 3:
                setHtmlUTag(mSearchTxt, getString(R.string.search_naver));
                break;
            case 4:
                setHtmlUTag(mSearchTxt, getString(R.string.search_daum));
                break;
            case 5:
                setHtmlUTag(mSearchTxt, getString(R.string.search_nate));
                break;
            case 6:
                setHtmlUTag(mSearchTxt, getString(R.string.search_baidu));
                break;
        }
    }

    /**
     * Pre-filled with the stored custom search URL; the search index itself is stored separately
     * by showSearchDialog's positive button.
     */
    private void searchUrlPicker() {
        String defaultUrl = mBrowSetObj.getSearchurl();
        mEditDialog = new Sap_WebEdit_Dialog(this,
                getResources().getString(R.string.custom_url), defaultUrl, Sap_WebEdit_Dialog.TYPE_1_EDIT);
        mEditDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mEditDialog.getEdit1Msg();
                mBrowSetObj.setSearchurl(url);
                Sap_Func.setBrowserSettingObject(mBrowSetObj);
                mEditDialog.dismiss();
            }
        });
        mEditDialog.show();
    }

    /**
     * Wraps str in a u tag and parses it as HTML so the value shows underlined. str is inserted
     * unescaped, so any HTML-like text in a URL or folder name is parsed as markup.
     */
    private void setHtmlUTag(TextView view, String str) {
        Spanned spanned;
        String tag = "<u>" + str + "</u>";
        int deviceSDK = Build.VERSION.SDK_INT;
        // From API 24 the flagged overload of Html.fromHtml is used; older devices use the
        // single-argument form.
        if (deviceSDK >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(tag, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(tag);
        }

        view.setText(spanned);
    }

    private void setLayout() {
        mBrowserModeLayout = (RelativeLayout) findViewById(R.id.lay_browser_mode);
        mDownloadLayout = (RelativeLayout) findViewById(R.id.lay_down_src);
        mHomePageLayout = (RelativeLayout) findViewById(R.id.lay_homepage);
        mSearchEngineLayout = (RelativeLayout) findViewById(R.id.lay_search_engine);
        mAdvancedLayout = (RelativeLayout) findViewById(R.id.lay_advanced);

        mBrowserTxt = (TextView) findViewById(R.id.tv_browser_mode);
        mDownLoadTxt = (TextView) findViewById(R.id.tv_down_src);
        mHomePageTxt = (TextView) findViewById(R.id.tv_homepage);
        mSearchTxt = (TextView) findViewById(R.id.tv_search_engine);
        mNotibarLayout = (RelativeLayout) findViewById(R.id.lay_setting_notibar);
        mCBNotibarState = (CheckBox) findViewById(R.id.setting_checkbox_notibar);
        // Registered before initData sets the initial checkbox state, which is why that first
        // setChecked can reach the listener.
        mCBNotibarState.setOnCheckedChangeListener(mCheckBoxCheckedListener);
        mNotibarLayout.setOnClickListener(mSettingEventListener);
        mBrowserModeLayout.setOnClickListener(mSettingEventListener);
        mDownloadLayout.setOnClickListener(mSettingEventListener);
        mHomePageLayout.setOnClickListener(mSettingEventListener);
        mSearchEngineLayout.setOnClickListener(mSettingEventListener);
        mAdvancedLayout.setOnClickListener(mSettingEventListener);
    }

    /**
     * Configures the shared title bar: back finishes this activity, the delete button is hidden.
     */
    private void setTitle() {
        View backBtn = findViewById(R.id.sap_title_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTxt = (TextView) findViewById(R.id.sap_title_txt);
        mTitleTxt.setText(R.string.cmn_setting);
        mDeleteBtn = (RelativeLayout) findViewById(R.id.sap_title_delete_btn);
        mDeleteBtn.setVisibility(View.GONE);
    }

    private void showAdvanced() {
        Intent intent = new Intent(getApplicationContext(), Sap_AdvancedSettingsActivity.class);
        startActivity(intent);
    }

    private void showBrowserDialog() {
        mAgentChoice = mBrowSetObj.getAgentchoose();
        // Example: a stored choice of 2 (desktop) preselects position 1; confirming position 0
        // stores 1 again through choice + 1. The last argument, 1, is the group id handed back to
        // setItemChangedListener.
        mDialog = new Sap_RadioList_Dialog(this, getResources().getString(
                R.string.sap_setting_web_view_type), getBrowserArray(), mAgentChoice - 1,
                1);
        mDialog.setActivitys(this);
        mDialog.setPositiveBtnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int choice = mDialog.getSelectPosition();
                mBrowSetObj.setAgentchoose(choice + 1);
                Sap_Func.setBrowserSettingObject(mBrowSetObj);
                initBrowserMode();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void showDownDialog() {
        mDownloadLocation = mBrowSetObj.getDownload();
        int selection;
        // Only an exact match with Environment.DIRECTORY_DOWNLOADS counts as default (selection
        // 1); any other folder preselects custom (selection 2), and subtracting one gives the
        // dialog position.
        if (mDownloadLocation.equals(Environment.DIRECTORY_DOWNLOADS)) {
            selection = 1;
        } else {
            selection = 2;
        }
        mDialog = new Sap_RadioList_Dialog(this, getResources().getString(
                R.string.sap_setting_download_path), getDownArray(), selection - 1,
                3);
        mDialog.setActivitys(this);
        mDialog.setPositiveBtnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int choice = mDialog.getSelectPosition();
                // Only the default folder is written here; a custom folder is saved in
                // onActivityResult, so confirming position 1 without a picker result just
                // redisplays the stored folder.
                if (choice == 0) {
                    mBrowSetObj.setDownload(Environment.DIRECTORY_DOWNLOADS);
                    Sap_Func.setBrowserSettingObject(mBrowSetObj);
                }
                initDownload();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void showHomepageDialog() {
        mHomepage = mBrowSetObj.getHome();
        int selection;
        // Selections 1, 2 and 3 become dialog positions 0, 1 and 2, matching getHomepageArray.
        if (mHomepage.contains("http://www.homepage.example/global_set.asp")) {
            selection = 1;
        } else if (mHomepage.contains("about:blank")) {
            selection = 2;
        } else {
            selection = 3;
        }

        mDialog = new Sap_RadioList_Dialog(this,
                getResources().getString(R.string.sap_setting_home), getHomepageArray(),
                selection - 1, 4);
        mDialog.setActivitys(this);
        mDialog.setPositiveBtnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int choice = mDialog.getSelectPosition();
                // Choice 2 writes nothing here because homePicker already stored the typed page
                // when it was confirmed.
                if (choice == 0) {
                    mBrowSetObj.setHome("http://www.homepage.example/global_set.asp");
                } else if (choice == 1) {
                    mBrowSetObj.setHome("about:blank");
                }
                Sap_Func.setBrowserSettingObject(mBrowSetObj);
                // Sap_Func.notiUpdate runs after each homepage save, here and in homePicker.
                Sap_Func.notiUpdate(getApplicationContext());

                initHomePage();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void showSearchDialog() {
        int searchIndex = mBrowSetObj.getSearch();
        mDialog = new Sap_RadioList_Dialog(this, getResources().getString(
                R.string.sap_setting_search), getSearchArray(), searchIndex, 5);
        mDialog.setActivitys(this);
        mDialog.setPositiveBtnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int choice = mDialog.getSelectPosition();
                mBrowSetObj.setSearch(choice);
                Sap_Func.setBrowserSettingObject(mBrowSetObj);
                initSearchEngine();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Resets mDownPathState, passes the current folder under EXTRA_KEY_DOWN_LOCATION and waits for
     * REQUEST_DOWN_PATH in onActivityResult.
     */
    public void downPicker() {
        mDownPathState = false;
        Intent intent = new Intent(this, Sap_SettingDownActivity.class);
        intent.putExtra(Sap_SettingDownActivity.EXTRA_KEY_DOWN_LOCATION, mBrowSetObj.getDownload());
        startActivityForResult(intent, REQUEST_DOWN_PATH);
    }

    public void homePicker() {
        // Pre-filled with the last user-defined page rather than the current home, so picking
        // custom again offers the previous custom page.
        mHomepage = mBrowSetObj.getUserDefineHome();
        mEditDialog = new Sap_WebEdit_Dialog(this, getResources().getString(
                R.string.title_custom_homepage), mHomepage, Sap_WebEdit_Dialog.TYPE_1_EDIT);
        mEditDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String homepage = mEditDialog.getEdit1Msg();
                // Both fields are written: home becomes active and the user-defined copy is kept
                // for the next pre-fill.
                mBrowSetObj.setHome(homepage);
                mBrowSetObj.setUserDefineHome(homepage);
                Sap_Func.setBrowserSettingObject(mBrowSetObj);
                Sap_Func.notiUpdate(getApplicationContext());
                initHomePage();
                mEditDialog.dismiss();
                // Here mDialog is the homepage radio dialog, since this editor is reached from its
                // item-changed callback; closing it ends the whole selection.
                mDialog.dismiss();
            }
        });
        mEditDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DOWN_PATH: {
                // A folder is accepted only with RESULT_OK, non-null data and a non-null extra;
                // the still-open radio dialog is closed because the choice has been made.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String selectedDir = data.getStringExtra(Sap_SettingDownActivity.EXTRA_KEY_DOWN_LOCATION);
                    if (selectedDir != null) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mBrowSetObj.setDownload(selectedDir);
                        Sap_Func.setBrowserSettingObject(mBrowSetObj);
                        initDownload();
                        mDownPathState = true;
                    }
                }
                // On cancel or a missing extra, mBrowSetObj is replaced by a fresh object from
                // Sap_Func and the folder row is redrawn, so in-memory changes not yet saved are
                // dropped.
                if (!mDownPathState) {
                    mBrowSetObj = Sap_Func.getBrowserSettingObject();
                    initDownload();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first because setTitle and setLayout look up views in it,
        // and initData must come last because it fills the views they found.
        setContentView(R.layout.lay_sap_search_settings);
        setTitle();
        setLayout();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by the radio-list dialogs when a choice changes.
     */
    @Override
    public void setItemChangedListener(int choice, int groupId) {
        // group ids: 1 agent, 3 download, 4 homepage, 5 search
        if (groupId == 1 && choice + 1 == 4) {
            agentPicker();
        } else if (groupId == 3
                && choice + 1 == 2) {
            downPicker();
        } else if (groupId == 4
                && choice + 1 == 3) {
            homePicker();
        } else if (groupId == 5
                && choice == 0) {
            searchUrlPicker();
        }
    }

}
