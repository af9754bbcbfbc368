package com.welrilio.sap.launcher;

import android.content.Context;
import android.widget.RemoteViews;

import com.welrilio.sap.R;

/**
 * Puts a NotibarConfig's five icons and labels into the notification bar (lay_sap_act_noti).
 */
public class NotibarManager {

    /**
     * The ten getters must return resource ids for images and strings. Slot N of the config fills
     * noti_imgN and noti_txtN.
     */
    public static void applyNotibarConfig(Context context, RemoteViews remoteViews, NotibarConfig config) {
        remoteViews.setImageViewResource(R.id.noti_img1, config.getNotibarIcon1());
        remoteViews.setImageViewResource(R.id.noti_img2, config.getNotibarIcon2());
        remoteViews.setImageViewResource(R.id.noti_img3, config.getNotibarIcon3());
        remoteViews.setImageViewResource(R.id.noti_img4, config.getNotibarIcon4());
        remoteViews.setImageViewResource(R.id.noti_img5, config.getNotibarIcon5());

        // A getter that returns an unknown string id makes getString throw
        // Resources.NotFoundException. The exception leaves the method, and the text views after
        // it are not set.
        remoteViews.setTextViewText(R.id.noti_txt1, context.getString(config.getNotibarString1()));
        remoteViews.setTextViewText(R.id.noti_txt2, context.getString(config.getNotibarString2()));
        remoteViews.setTextViewText(R.id.noti_txt3, context.getString(config.getNotibarString3()));
        remoteViews.setTextViewText(R.id.noti_txt4, context.getString(config.getNotibarString4()));
        remoteViews.setTextViewText(R.id.noti_txt5, context.getString(config.getNotibarString5()));
    }
}
