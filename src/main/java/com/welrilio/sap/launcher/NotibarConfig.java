/*
 * Supplies the actions, icons, labels and popup image behind five notification-bar shortcuts,
 * nt_001 to nt_005. createNotibarConfig returns an optional subclass found by reflection, or else
 * a plain instance, so a subclass can override any getter or action. Each callNotibar method
 * starts an app or screen and then finishes the calling activity. If starting throws,
 * showNotfoundPackagePopup turns that same activity into a message screen, whose text
 * getNotfoundMsg builds from the shortcut code through the overridable string getters.
 */
package com.welrilio.sap.launcher;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.welrilio.sap.R;
import com.welrilio.sap.browser.Sap_SettingsActivity;
import com.welrilio.sap.utils.Sap_Func;

import java.util.Locale;

public class NotibarConfig {

    public static final NotibarConfig createNotibarConfig() {

        try {
            // Any failure here, such as the class being absent or lacking a public no-argument
            // constructor, is swallowed, and an instance of another type is ignored; both cases
            // fall back to the plain config.
            Class clazz = Class.forName("com.welrilio.sap.CustomNotibarConfig");
            Object instance = clazz.newInstance();

            if (instance instanceof NotibarConfig) {
                return (NotibarConfig) instance;
            }
        }catch(Exception e) {  }

        return new NotibarConfig();
    }

	public void callNotibar1(final Activity activity, String noti_number) {
		/** Call 1 - 통화 어플 */
		try{
			// Opens the dialer with an empty number; finish runs only after startActivity
			// succeeds, so on failure the activity stays alive to host the popup.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
			activity.startActivity(intent);
			activity.finish();
		}catch (Exception e){
			showNotfoundPackagePopup(activity, noti_number);
		}
	}

	public void callNotibar2(final Activity activity, final String click_id) {
		/** Call 2 - 카메라 어플 */
		try{
			final PackageManager packageManager = activity.getPackageManager();
			// A non-null result is used as a package name whose launch intent is started; null
			// falls back to the generic image-capture intent.
			String install_package = Sap_Func.packageinstall(activity, "com.sec.android.app.camera", "camera");

			Intent intent;
			if (install_package != null) {
				intent = packageManager.getLaunchIntentForPackage(install_package);
			}else {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//0: 화질 낮음, 1: 화질 높음
			}
			activity.startActivity(intent);
			activity.finish();
		}catch (Exception e){
			showNotfoundPackagePopup(activity, click_id);
		}
	}

	public void callNotibar3(final Activity activity, final String click_id) {
		/** Call 3 - 달력 어플 */
		try{
			final PackageManager packageManager = activity.getPackageManager();
			String install_package = Sap_Func.packageinstall(activity, "com.android.calendar", "calendar");
			Intent intent;
			if (install_package != null)
			{
				intent = packageManager.getLaunchIntentForPackage(install_package);
			}
			else
			{
				long startMillis = System.currentTimeMillis();
				Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
				builder.appendPath("time");
				ContentUris.appendId(builder, startMillis);
				intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
			}
			activity.startActivity(intent);
			activity.finish();
		}catch (Exception e){
			showNotfoundPackagePopup(activity, click_id);
		}
	}

	public void callNotibar4(final Activity activity, final String click_id) {
		/** Call 4 - 알람 어플 */
		try{
			final PackageManager packageManager = activity.getPackageManager();
			String install_package = Sap_Func.packageinstall(activity, "com.sec.android.app.clockpackage", "clock");

			Intent intent;
			if (install_package != null) {
				intent = packageManager.getLaunchIntentForPackage(install_package);
			}else {
				// Fallback when no package name comes back: the system intent for setting an
				// alarm.
				intent = new Intent(AlarmClock.ACTION_SET_ALARM);
			}
			activity.startActivity(intent);
			activity.finish();
		}catch (Exception e){
			showNotfoundPackagePopup(activity, click_id);
		}
	}

	public void callNotibar5(final Activity activity, final String click_id) {
		/** Call 5 - SAP 환경설정 */
		try{
			// Targets an activity inside this app, so unlike the other actions it does not depend
			// on another app being installed.
			Intent intent = new Intent(activity, Sap_SettingsActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}catch (Exception e){
			showNotfoundPackagePopup(activity, click_id);
		}
	}

	/**
	 * Maps nt_001..nt_005 to their icon label and formats it into notfound_app_msg. Null or empty
	 * codes insert an empty string; unknown codes insert the raw code.
	 */
	public String getNotfoundMsg(Activity activity, String noti_number) {
		if (noti_number == null || noti_number.isEmpty()) {
			noti_number = "";
		} else {
			switch (noti_number) {
				case "nt_001":
					noti_number = activity.getResources().getString(getNotibarString1());
					break;
				case "nt_002":
					noti_number = activity.getResources().getString(getNotibarString2());
					break;
				case "nt_003":
					noti_number = activity.getResources().getString(getNotibarString3());
					break;
				case "nt_004":
					noti_number = activity.getResources().getString(getNotibarString4());
					break;
				case "nt_005":
					noti_number = activity.getResources().getString(getNotibarString5());
					break;
			}
		}

		// The notfound_app_msg resource must hold one format placeholder; for nt_002, for example,
		// the noti_icon_2 text is substituted into it.
		return String.format(activity.getResources().getString(R.string.notfound_app_msg), noti_number);
	}

	public int getNotibarPopupBg() {
		int ret;

		// Only the language part of the default locale is checked, so every Chinese variant
		// (zh_CN, zh_TW) gets the _cn image and any unlisted language gets _en.
		Locale loc = Locale.getDefault();
		String lang = loc.getLanguage();

		switch(lang) {
			case "ko":
				ret = R.drawable.res_sap_notiba_img_ko;
				break;
			case "zh":
				ret = R.drawable.res_sap_notiba_img_cn;
				break;
			case "vi":
				ret = R.drawable.res_sap_notiba_img_vi;
				break;
			case "ja":
				ret = R.drawable.res_sap_notiba_img_ja;
				break;
			default:
				ret = R.drawable.res_sap_notiba_img_en;
				break;
		}

		return ret;
	}

	/**
	 * The icon and string getters below are hooks that a subclass from createNotibarConfig can
	 * override; getNotfoundMsg reads the string ones, so such an override changes the popup text
	 * too.
	 */
	public int getNotibarIcon1() {
		return R.drawable.notibar_icon_1;
	}

	public int getNotibarIcon2() {
		return R.drawable.notibar_icon_2;
	}

	public int getNotibarIcon3() {
		return R.drawable.notibar_icon_3;
	}

	public int getNotibarIcon4() {
		return R.drawable.notibar_icon_4;
	}

	public int getNotibarIcon5() {
		return R.drawable.notibar_icon_5;
	}

	public int getNotibarString1() {
		return R.string.noti_icon_1;
	}

	public int getNotibarString2() {
		return R.string.noti_icon_2;
	}

	public int getNotibarString3() {
		return R.string.noti_icon_3;
	}

	public int getNotibarString4() {
		return R.string.noti_icon_4;
	}

	public int getNotibarString5() {
		return R.string.noti_icon_5;
	}

	public void showNotfoundPackagePopup(final Activity activity, String noti_number) {

		// Replaces the whole content of the calling activity with the dialog layout instead of
		// opening a Dialog, so the activity stays on screen until OK finishes it.
		activity.setContentView(R.layout.lay_sap_common_dialog);
		((TextView)activity.findViewById(R.id.sap_common_dialog_txt)).setText(getNotfoundMsg(activity, noti_number));
		activity.findViewById(R.id.sap_common_dialog_positive_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
