/*
 * Builds the first page of the browser's bottom more menu and turns touches on its eight items
 * into highlight changes and browser actions. Every item layout shares one touch listener. A press
 * calls setOverItem to show the highlighted icon and the selected text color. A release calls
 * setNormalItem with isClick true, which restores the look, closes the menu layer and runs the
 * item's action, while a cancel restores the look only. Each action is a thin forward to the
 * hosting Sap_BrowserActivity, and the QR item also has a long-click listener whose flag changes
 * what the next release does.
 */
package com.welrilio.sap.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.welrilio.sap.R;
import com.welrilio.sap.browser.utils.Sap_WebView;

import java.util.List;

public class Sap_BrowserMorePage1 extends Fragment {
    public Context mContext;
    public Sap_BrowserActivity browserActivity;
    public TextView tvQr, tvAddHome, tvBookmark, tvShare, tvIncognito, tvCopy, tvTab, tvCapture;
    public TextView tvTabCount;
    public ImageButton ibCopy, ibShare, ibBookmark, ibAddHome, ibQr, ibIncognito, ibCapture, ibTab;
    /**
     * Set by the long-click listener and read and cleared on the next release or cancel of the QR
     * item, so it lasts for one gesture only.
     */
    public boolean mQrLongPressed = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is attached by the fragment system, not here, which is why the last argument
        // is false.
        View view = inflater.inflate(R.layout.lay_sap_browser_more1, container, false);
        mContext = container.getContext();
        // Every action below goes through this reference, so the cast must succeed; hosting this
        // fragment in any other activity throws ClassCastException here.
        browserActivity = (Sap_BrowserActivity)getActivity();

        view.findViewById(R.id.lay_qr).setOnTouchListener(viewOnTouchListener);
        // Only the QR item gets a long-click listener as well; because the shared touch listener
        // returns false, the view's own touch handling still runs and can detect the long press.
        view.findViewById(R.id.lay_qr).setOnLongClickListener(qrOnLongClickListener);
        view.findViewById(R.id.lay_add_home).setOnTouchListener(viewOnTouchListener);
        view.findViewById(R.id.lay_bookmark).setOnTouchListener(viewOnTouchListener);
        view.findViewById(R.id.lay_share).setOnTouchListener(viewOnTouchListener);
        view.findViewById(R.id.lay_Incognito).setOnTouchListener(viewOnTouchListener);
        view.findViewById(R.id.lay_copy).setOnTouchListener(viewOnTouchListener);
        view.findViewById(R.id.lay_tab).setOnTouchListener(viewOnTouchListener);
        view.findViewById(R.id.lay_capture).setOnTouchListener(viewOnTouchListener);

        // text
        tvQr = (TextView)view.findViewById(R.id.tv_qr);
        ibQr = (ImageButton)view.findViewById(R.id.ib_qr);

        tvAddHome = (TextView)view.findViewById(R.id.tv_addhome);
        ibAddHome = (ImageButton)view.findViewById(R.id.ib_addhome);

        tvBookmark = (TextView)view.findViewById(R.id.tv_bookmark);
        ibBookmark = (ImageButton)view.findViewById(R.id.ib_bookmark);

        tvShare = (TextView)view.findViewById(R.id.tv_share);
        ibShare = (ImageButton)view.findViewById(R.id.ib_share);

        tvIncognito = (TextView)view.findViewById(R.id.tv_incognito);
        ibIncognito = (ImageButton)view.findViewById(R.id.ib_incognito);

        tvCopy = (TextView)view.findViewById(R.id.tv_copy);
        ibCopy = (ImageButton)view.findViewById(R.id.ib_copy);

        tvTab = (TextView)view.findViewById(R.id.tv_tab);
        tvTabCount = (TextView)view.findViewById(R.id.tv_tab_count);
        ibTab = (ImageButton)view.findViewById(R.id.ib_tab);

        tvCapture = (TextView)view.findViewById(R.id.tv_capture);
        ibCapture = (ImageButton)view.findViewById(R.id.ib_capture);

        // The incognito item offers the opposite of the current mode: in incognito it shows icon12
        // with the normal-mode label, otherwise icon05 with the incognito label. setOverItem and
        // setNormalItem repeat the same choice so the label stays right while pressed and after
        // release.
        if(browserActivity.isIncognito()){
            ibIncognito.setBackgroundResource(R.drawable.bottom_menu_default_icon12);
            tvIncognito.setText(getResources().getString(R.string.normal_mode));

        }else{
            ibIncognito.setBackgroundResource(R.drawable.bottom_menu_default_icon05);
            tvIncognito.setText(getResources().getString(R.string.incognito));
        }

        // The tab badge is filled once here from the activity's WebView list, so three open
        // WebViews show as 3; a null list leaves the badge as laid out, and later changes arrive
        // through setTabCount.
        List<Sap_WebView> webViews = browserActivity.getWebViews();
        if(webViews != null)
            setTabCount(webViews.size());


        return view;
    }

    /**
     * The activity may call this at any time; before onCreateView has run, tvTabCount is still
     * null and the call does nothing.
     */
    public void setTabCount(int count){
        if(tvTabCount != null)
            tvTabCount.setText(String.valueOf(count));
    }


    // *** Listener ***
    public View.OnTouchListener viewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // DOWN only highlights, UP is treated as a tap that restores the item and acts, and
            // CANCEL, sent when the gesture is taken away from the view, restores without acting.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                setOverItem(view.getId());

            }else if(event.getAction() == MotionEvent.ACTION_UP){
                setNormalItem(view.getId(), true);

            }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                setNormalItem(view.getId(), false);

            }
            // Returning false leaves the event unconsumed, so the view's own handling keeps
            // running, which is what lets the QR long click fire.
            return false;
        }
    };

    // A long press on the QR item opens the saved scans, not the scanner, when it is released.
    public View.OnLongClickListener qrOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            mQrLongPressed = true;
            // Returning true consumes the long click so the view does not also report a normal
            // click; the action itself waits for ACTION_UP.
            return true;
        }
    };


    // *** Action ***
    private void setOverItem(int id){
        // Appearance only; no action runs on press, and an id matching no branch changes nothing.
        if(id == R.id.lay_qr){
            ibQr.setBackgroundResource(R.drawable.bottom_menu_over_icon01);
            tvQr.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));

        }else if(id == R.id.lay_add_home){
            tvAddHome.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));
            ibAddHome.setBackgroundResource(R.drawable.bottom_menu_over_icon13);

        }else if(id == R.id.lay_bookmark){
            ibBookmark.setBackgroundResource(R.drawable.bottom_menu_over_icon03);
            tvBookmark.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));

        }else if(id == R.id.lay_share){
            ibShare.setBackgroundResource(R.drawable.bottom_menu_over_icon04);
            tvShare.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));

        }else if(id == R.id.lay_Incognito){
            if(browserActivity.isIncognito()){
                ibIncognito.setBackgroundResource(R.drawable.bottom_menu_over_icon12);
                tvIncognito.setText(getResources().getString(R.string.normal_mode));

            }else{
                ibIncognito.setBackgroundResource(R.drawable.bottom_menu_over_icon05);
                tvIncognito.setText(getResources().getString(R.string.incognito));
            }
            tvIncognito.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));

        }else if(id == R.id.lay_copy){
            ibCopy.setBackgroundResource(R.drawable.bottom_menu_over_icon06);
            tvCopy.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));

        }else if(id == R.id.lay_tab){
            ibTab.setBackgroundResource(R.drawable.bottom_menu_over_icon07);
            tvTab.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));
            tvTabCount.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));

        }else if(id == R.id.lay_capture){
            ibCapture.setBackgroundResource(R.drawable.bottom_menu_over_icon08);
            tvCapture.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));
        }
    }

    /**
     * isClick is true for ACTION_UP and false for ACTION_CANCEL; the menu layer is closed before
     * the item's action runs, and only for a real release.
     */
    private void setNormalItem(int id, boolean isClick){
        if(isClick)
            browserActivity.controllLayerMore(false);

        if(id == R.id.lay_qr){
            ibQr.setBackgroundResource(R.drawable.bottom_menu_default_icon01);
            tvQr.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));

            // For example, a long press sets the flag, so its release opens the saved-code list; a
            // short tap leaves the flag false and opens the scanner instead.
            if(isClick && mQrLongPressed)
                openQrCodeList();
            else if(isClick)
                openQrCode();
            // Cleared on every release or cancel of the QR item, so a long press that ends in a
            // cancel cannot turn the next short tap into a list open.
            mQrLongPressed = false;

        }else if(id == R.id.lay_add_home){
            tvAddHome.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));
            ibAddHome.setBackgroundResource(R.drawable.bottom_menu_default_icon13);

            if(isClick)
              openAddHome();


        }else if(id == R.id.lay_bookmark){
            ibBookmark.setBackgroundResource(R.drawable.bottom_menu_default_icon03);
            tvBookmark.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));

            if(isClick)
                openBookmarks();


        }else if(id == R.id.lay_share){
            ibShare.setBackgroundResource(R.drawable.bottom_menu_default_icon04);
            tvShare.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));

            if(isClick)
                shareContent();


        }else if(id == R.id.lay_Incognito){
            if(browserActivity.isIncognito()){
                ibIncognito.setBackgroundResource(R.drawable.bottom_menu_default_icon12);
                tvIncognito.setText(getResources().getString(R.string.normal_mode));

            }else{
                ibIncognito.setBackgroundResource(R.drawable.bottom_menu_default_icon05);
                tvIncognito.setText(getResources().getString(R.string.incognito));
            }
            tvIncognito.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));

            // The mode is read before any switch, so a tap while in incognito lands in normal mode
            // and a tap in normal mode lands in incognito.
            if(isClick){
                if(browserActivity.isIncognito())
                    landingNormalActivity();
                else
                    landingIncognitoActivity();
            }


        }else if(id == R.id.lay_copy){
            ibCopy.setBackgroundResource(R.drawable.bottom_menu_default_icon06);
            tvCopy.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));

            if(isClick)
                copyLink();


        }else if(id == R.id.lay_tab){
            ibTab.setBackgroundResource(R.drawable.bottom_menu_default_icon07);
            tvTab.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));
            tvTabCount.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));

            // Even though this item carries the tab badge, a tap on it opens page info through the
            // activity.
            if(isClick)
                openPageInfo();

        }else if(id == R.id.lay_capture){
            ibCapture.setBackgroundResource(R.drawable.bottom_menu_default_icon08);
            tvCapture.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));

            if(isClick)
                openCapture();

        }
    }


    // ******************** Action ********************
    private void openAddHome(){
        browserActivity.addHomeScreen();
    }

    /**
     * Forwards the fixed string "Bookmarks"; what that selects is decided inside
     * openHistoryBookmarks.
     */
    private void openBookmarks(){
        browserActivity.openHistoryBookmarks("Bookmarks");
    }

    private void shareContent (){
        browserActivity.shareContent();
    }

    private void landingIncognitoActivity(){
        // 시크릿 모드 강제 이동
        browserActivity.landingIncognitoActivity();
    }

    private void landingNormalActivity(){
        // 일반모드 이동
        browserActivity.landingNormalActivity();
    }

    private void copyLink(){
        // 링크 복사
        browserActivity.copyLink();
    }

    private void openPageInfo(){
        // 현재 활성 탭 정보 , 웹 페이지
        browserActivity.openPageInfo();
    }

    private void openCapture(){
        browserActivity.openCapture();
    }

    private void openQrCode(){
        browserActivity.openQrCode();
    }

    /**
     * Started from the activity rather than from this fragment, so the result is delivered to the
     * activity under the same request code the scanner uses.
     */
    private void openQrCodeList(){
        // The pick comes back through the scan branch of onActivityResult.
        browserActivity.startActivityForResult(new Intent(mContext, Sap_QRCodeListActivity.class), IntentIntegrator.REQUEST_CODE);
    }
}
