/*
 * Handles a WebView download request by deriving a file name and asking the user to confirm in a
 * dialog. Only a confirm hands the request to Sap_DownloadHandler.
 */
package com.welrilio.sap.browser.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.welrilio.sap.R;

public class Sap_WebViewDownloadListener implements DownloadListener {
    public Activity mActivity;

    public Sap_WebViewDownloadListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
        // guessFileName builds the name from the Content-Disposition header, the URL and the MIME
        // type.
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);

        String message = String.format(mActivity.getResources().getString(R.string.dialog_download), fileName);

        final Sap_WebConfirm_Dialog confirmDialog = new Sap_WebConfirm_Dialog(mActivity, message);
        confirmDialog.setPositiveBtnText(R.string.action_download);
        confirmDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sap_DownloadHandler.onDownloadStart(mActivity, url, userAgent, contentDisposition, mimetype, false);
                // The custom positive listener replaces the default one, so it dismisses the
                // dialog itself after starting the download.
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setNegativeOnClickListener(null);
        confirmDialog.show();
    }
}
