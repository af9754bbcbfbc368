package com.welrilio.sap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;

import com.welrilio.sap.b.AdIdTask;
import com.welrilio.sap.common.C;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Utils {

    public static int diffHours(Date d1, Date d2) {

        Calendar first;

        Calendar second;

        long hours;

        try {
            first = new GregorianCalendar();
            first.setTime(d1);
            second = new GregorianCalendar();
            second.setTime(d2);
            hours = (second.getTime().getTime() - first.getTime().getTime()) / (1000 * 60 * 60);
        } catch (Exception e) {
            return 0;
        }

        return (int) hours;
    }

    public static String getGoogleAdId(final Context context) {
        try {
            String ad_id;

            ad_id = C.googleAdId;

            if (ad_id != null && !"".equals(ad_id) && ad_id.indexOf("Google") < 0 && ad_id.indexOf("AndroidManifest.xml") < 0) {
                return ad_id;
            } else {
                ad_id = LibPref.getString(context, "key_google_ad_id");

                if (ad_id != null && !"".equals(ad_id) && ad_id.indexOf("Google") < 0 && ad_id.indexOf("AndroidManifest.xml") < 0) {
                    return ad_id;
                } else {
                    // fetch the id in the background; falls back to the stored preference if the ads library is missing
                    Thread startThread = new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Class.forName("c.c.b.a.a.v.a");

                                                                final AdIdTask aTask = new AdIdTask(context);
                                                                aTask.setListener(new AdIdTask.OnAdIdListener() {
                                                                    @Override
                                                                    public void onAdId(String aAdIDCode) {
                                                                        LibPref.putString(context, "key_google_ad_id", aAdIDCode);
                                                                        C.googleAdId = aAdIDCode;
                                                                    }
                                                                });
                                                                aTask.execute();
                                                            } catch (Exception e) {
                                                                loadAdId(context);
                                                            }
                                                        }
                                                    }
                    );
                    startThread.start();
                }
            }
        } catch (Exception e) {
        }

        return "";
    }

    public static boolean isInstalledOver71Hours(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                long first_time_installed = packageInfo.firstInstallTime;

                Date install_date = new Date(first_time_installed);
                Date current = new Date(System.currentTimeMillis());
                int hoursSinceInstall = diffHours(install_date, current);
                if (hoursSinceInstall >= 71) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void printDateFormat(long aDay) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date now = new Date(aDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int diffMinutes(Date d1, Date d2) {

        Calendar first;

        Calendar second;

        long minutes;

        try {
            first = new GregorianCalendar();
            first.setTime(d1);
            second = new GregorianCalendar();
            second.setTime(d2);
            minutes = (second.getTime().getTime() - first.getTime().getTime()) / (1000 * 60);
        } catch (Exception e) {
            return 0;
        }

        return (int) minutes;
    }

    public static boolean isInCallMode(Context aContext) {
        AudioManager manager = (AudioManager) aContext.getSystemService(Context.AUDIO_SERVICE);

        if (manager.getMode() == AudioManager.MODE_IN_CALL) {
            return true;
        } else if (manager.getMode() == AudioManager.MODE_RINGTONE) {
            return true;
        } else if (manager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {

        try {
            if ("".equals(packageName) == false) {
                packageName = packageName.trim();
            }
        } catch (Exception e) {
        }

        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    public static String getHomePackageName(Context aContext) {
        String aDefaultPackageName = "";
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);

            PackageManager pm = aContext.getPackageManager();
            ResolveInfo defaultLaunchInfo = pm.resolveActivity(intent, 0);

            aDefaultPackageName = defaultLaunchInfo.activityInfo.packageName;
        } catch (Exception e) {
            aDefaultPackageName = "";
        }

        return aDefaultPackageName;
    }

    public static void loadAdId(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("ext_adid", Activity.MODE_PRIVATE);
            String ad_id = prefs.getString("adid", "");
            LibPref.putString(context, "key_google_ad_id", ad_id);
            C.googleAdId = ad_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
