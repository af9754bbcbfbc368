package com.welrilio.sap.browser.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.welrilio.sap.utils.Sap_FileUtil;
import com.welrilio.sap.utils.Sap_Func;

import java.io.File;

/**
 * Hands a download to the system DownloadManager, saving into the download folder of the settings.
 */
public class Sap_DownloadHandler {

    /**
     * Any failure, such as a URL DownloadManager rejects, is dropped silently and no download
     * starts.
     */
    public static void onDownloadStart(Activity activity, String url, String userAgent,
                                       String contentDisposition, String mimetype, boolean privateBrowsing) {
        try {
            // Name guessed from the url, the Content-Disposition header and the mime type.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            File folder = new File(Sap_FileUtil.getAbsolutePath() + "/" + Sap_Func.getBrowserSettingObject().getDownload());
            // The result is not checked; an existing folder is fine.
            folder.mkdirs();

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimetype);
            request.addRequestHeader("User-Agent", userAgent);
            // The notification shows while the file downloads and stays once it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(new File(folder, fileName)));

            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
        }
    }
}
