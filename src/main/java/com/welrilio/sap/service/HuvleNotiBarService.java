/*
 * Keeps a foreground notification with a custom six-button layout while the notification-bar
 * setting is on. onCreate checks Sap_Func.isNotiBarState and either posts the notification through
 * startForeground or clears the service. The notification is built from lay_sap_act_noti, styled
 * by NotibarManager with a freshly created NotibarConfig, and each button gets its own
 * PendingIntent. On Android O and later, start intents whose DATA equals the package name and
 * whose ADD is true are passed on to Sap_act_noti_background.
 */
package com.welrilio.sap.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.Sap_MainActivity;
import com.welrilio.sap.launcher.NotibarConfig;
import com.welrilio.sap.launcher.NotibarManager;
import com.welrilio.sap.launcher.Sap_act_middle;
import com.welrilio.sap.utils.Sap_Func;
import com.welrilio.sap.utils.Sap_act_noti_background;

public class HuvleNotiBarService extends Service {

    /**
     * Index i here pairs with intents[i] in getNotification, and this array's length drives that
     * loop, so both must stay the same size and order.
     */
    public static int[] mNotiBtnID = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
    public Context mContext = null;
    public RemoteViews remoteViews;
    public String mChannelID = "HUVLE_NOTI_ID";
    public String mChannelName = "HUVLE_NOTI";

    private Notification getNotification(Context context) {
	try {
	    // Kept in the field and replaced on every build.
	    remoteViews = new RemoteViews(context.getPackageName(), R.layout.lay_sap_act_noti);

	    NotibarConfig config = NotibarConfig.createNotibarConfig();
	    NotibarManager.applyNotibarConfig(context, remoteViews, config);

            // The first five buttons open Sap_act_middle, told apart only by the extra below; the
            // sixth opens Sap_MainActivity searching the browser home setting.
            Intent[] intents = {new Intent(context, Sap_act_middle.class), new Intent(context, Sap_act_middle.class),
                    new Intent(context, Sap_act_middle.class), new Intent(context, Sap_act_middle.class),
		    new Intent(context, Sap_act_middle.class), new Intent(context, Sap_MainActivity.class)};

	    intents[0].putExtra("extra_start_number", "nt_001");
	    intents[1].putExtra("extra_start_number", "nt_002");
	    intents[2].putExtra("extra_start_number", "nt_003");
	    intents[3].putExtra("extra_start_number", "nt_004");
	    intents[4].putExtra("extra_start_number", "nt_005");

	    intents[5].putExtra("search_state", "Y");
	    intents[5].putExtra("search_keyword", Sap_Func.getBrowserSettingObject().getHome());

            // Request codes differ per button, for example i = 3 gives 161526854, because
            // PendingIntent matching ignores extras and identical codes would merge the five
            // Sap_act_middle intents; FLAG_CANCEL_CURRENT replaces any older one with fresh
            // extras.
            for (int i = 0; i < mNotiBtnID.length; i++)
                remoteViews.setOnClickPendingIntent(mNotiBtnID[i], makePendingIntent(context, 161526851 + i, intents[i], PendingIntent.FLAG_CANCEL_CURRENT));

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O, so the channel is created here before
		// the builder references its id.
		NotificationChannel mChannel = new NotificationChannel(mChannelID, mChannelName, NotificationManager.IMPORTANCE_HIGH);
		mNotificationManager.createNotificationChannel(mChannel);
		Notification.Builder mBuilder = new Notification.Builder(context, mChannelID)
			.setSmallIcon(R.drawable.huvle_notibar_icon)
			.setAutoCancel(true)
			.setOngoing(true)
			.setContent(remoteViews)
			.setPriority(Notification.PRIORITY_MAX);
		mBuilder.setChannelId(mChannelID);

		try {
		    // Public shows the full notification on the lock screen and secret hides it; if the
		    // check throws, the builder's default visibility remains.
		    if (Sap_Func.isNotiBarLockScreen(context)) {
			mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
		    } else {
			mBuilder.setVisibility(Notification.VISIBILITY_SECRET);
		    }
		} catch (Exception e) {

		}
		return mBuilder.build();
	    } else {
		// Pre-O path takes a null channel id, since channels do not exist there.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
		builder.setSmallIcon(R.drawable.huvle_notibar_icon);
		// Not auto-cancelled, unlike the setAutoCancel(true) on newer APIs; ongoing on both.
		builder.setAutoCancel(false);
                builder.setOngoing(true);

		builder.setContent(remoteViews);
		builder.setPriority(Notification.PRIORITY_MAX);

		try {
		    if (Sap_Func.isNotiBarLockScreen(context)) {
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		    } else {
			builder.setVisibility(Notification.VISIBILITY_SECRET);
		    }
		} catch (Exception e) {

		}

		return builder.build();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

    private void clearService() {
	// On O and later this only drops foreground state and removes the notification without
	// stopping the service; older versions stop the service.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    stopForeground(true);
	} else {
	    stopSelf();
	}
    }

    private PendingIntent makePendingIntent(Context context, final int requestCode, Intent intent, final int flags) {
	// A null intent is replaced with an empty one so PendingIntent creation still gets an intent.
	if (intent == null)
	    intent = new Intent();
	return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    @Override
    public IBinder onBind(Intent intent) {
	return null;
    }

    @Override
    public void onCreate() {
	super.onCreate();
	mContext = this;
	try {
	    if (Sap_Func.isNotiBarState(this)) {
		setNotis(mContext);
	    } else {
		clearService();
	    }
	} catch (Exception e) {
	    // A failure in the state check is treated like the setting being off.
	    clearService();
	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
	    setNotiAction(intent);
	}
	// Sticky, so the system recreates the service after a kill and onCreate rechecks the setting.
	return START_STICKY;
    }

    private void setNotiAction(Intent intent) {
	try {
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
		String data = extras.getString("DATA");
		boolean isAdd = extras.getBoolean("ADD");
		if (isAdd && data != null && data.equals(mContext.getPackageName())) {
		    Intent appIntent = new Intent(mContext, Sap_act_noti_background.class);
		    appIntent.putExtra("DATA", data);
		    appIntent.putExtra("ADD", isAdd);
		    mContext.startService(appIntent);
		}
	    }
	} catch (Exception e) {
	}
    }

    private void setNotis(Context context) {
	try {
	    // The notification id comes from Sap_Func.getSAPnoti; any failure, including a null
	    // notification, is dropped and nothing is shown.
	    startForeground(Sap_Func.getSAPnoti(), getNotification(context));
	} catch (Exception e) {

	}
    }
}
