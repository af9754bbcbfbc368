/*
 * Builds the second page of the browser's bottom more menu with two items, find-in-page and
 * downloads, both handled by one touch listener that tells them apart by view id. A press shows
 * the highlighted icon and selected text color. A release first closes the menu layer through the
 * host activity, then restores the item and forwards to the activity's findInPage or openDownload.
 * A cancel restores the look without acting.
 */
package com.welrilio.sap.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrilio.sap.R;

public class Sap_BrowserMorePage2 extends Fragment {

    public Context mContext;
    public Sap_BrowserActivity browserActivity;
    public TextView tvPageSearch, tvDownload;
    public ImageButton ibPageSearch, ibDownload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_sap_browser_more2, container, false);
        mContext = container.getContext();
        // Every touch branch calls into browserActivity, so this cast must succeed; hosting the
        // fragment in another activity type throws ClassCastException here.
        browserActivity = (Sap_BrowserActivity)getActivity();
        
        // text
        tvPageSearch = (TextView)view.findViewById(R.id.tv_pagesearch);
        ibPageSearch = (ImageButton)view.findViewById(R.id.ib_pagesearch);

        tvDownload = (TextView)view.findViewById(R.id.tv_download);
        ibDownload = (ImageButton)view.findViewById(R.id.ib_download);


        // Both items share this one listener; the branches inside it pick the icon, text and
        // action by the touched view's id.
        view.findViewById(R.id.lay_pagesearch).setOnTouchListener(viewOnTouchListener);
        view.findViewById(R.id.lay_download).setOnTouchListener(viewOnTouchListener);

        return view;
    }

    
    // *** Listener ***
    public View.OnTouchListener viewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                if (view.getId() == R.id.lay_pagesearch) {
                    ibPageSearch.setBackgroundResource(R.drawable.bottom_menu_over_icon09);
                    tvPageSearch.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));
                } else if (view.getId() == R.id.lay_download) {
                    ibDownload.setBackgroundResource(R.drawable.bottom_menu_over_icon10);
                    tvDownload.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_sel_txt));
                }

            }else if(event.getAction() == MotionEvent.ACTION_UP){
                // The menu layer is closed on any release before the id is checked, so it closes
                // even when neither item branch matches.
                browserActivity.controllLayerMore(false);

                if (view.getId() == R.id.lay_pagesearch) {
                    ibPageSearch.setBackgroundResource(R.drawable.bottom_menu_default_icon09);
                    tvPageSearch.setTextColor(mContext.getResources().getColor(R.color.black));
                    findInPage();

                } else if (view.getId() == R.id.lay_download) {
                    ibDownload.setBackgroundResource(R.drawable.bottom_menu_default_icon10);
                    tvDownload.setTextColor(mContext.getResources().getColor(R.color.black));
                    openDownload();
                }

            }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                if (view.getId() == R.id.lay_pagesearch) {
                    ibPageSearch.setBackgroundResource(R.drawable.bottom_menu_default_icon09);
                    tvPageSearch.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));
                } else if (view.getId() == R.id.lay_download) {
                    ibDownload.setBackgroundResource(R.drawable.bottom_menu_default_icon10);
                    tvDownload.setTextColor(mContext.getResources().getColor(R.color.sap_web_more_icon_txt));
                }

            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after these appearance changes.
            return false;
        }
    };


    // ******************** Action ********************
    private void openDownload(){
        browserActivity.openDownload();
    }

    private void findInPage(){
        browserActivity.findInPage();
    }

}
