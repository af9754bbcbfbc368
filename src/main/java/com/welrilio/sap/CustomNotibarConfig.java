/*
 * Launches the app behind each of five notification-bar slots and supplies each slot's icon and
 * label resource ids. Each callNotibarN method wraps one private starter. The starters mostly look
 * up a package through Sap_Func.packageinstall, fall back to a generic intent where one exists,
 * start it and then finish the host Activity. When no handler is found or starting fails, the
 * inherited showNotfoundPackagePopup is shown instead. The host Activity is finished only after a
 * start succeeds, so on failure it stays open to show the popup.
 */
package com.welrilio.sap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welrilio.sap.launcher.NotibarConfig;
import com.welrilio.sap.utils.Sap_Func;

import java.util.List;

import notepad.note.notas.notes.notizen.folder.R;

public
class CustomNotibarConfig extends NotibarConfig {

    private
    void startAlarm(Activity ctx, String nt) {
        // The catch turns any failure (no resolvable package, no activity for ACTION_SET_ALARM)
        // into the not-found popup, and ctx.finish() is then skipped.
        try {
            PackageManager pm = ctx.getPackageManager();
            Intent alarmIntent = null;
            String pkgName = Sap_Func.packageinstall(ctx,
                                                     "com.sec.android.app.clockpackage",
                                                     "clock");

            // A package name from packageinstall is opened through its launch intent. Otherwise
            // the generic set-alarm action lets any clock app respond.
            if (pkgName != null) alarmIntent = pm.getLaunchIntentForPackage(pkgName);
            else alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);

            ctx.startActivity(alarmIntent);
            ctx.finish();
        }
        catch (Exception e) {
            showNotfoundPackagePopup(ctx, nt);
        }
    }

    private
    void startCalculator(Activity ctx, String nt) {
        // Unlike the alarm and camera starters, there is no generic calculator action to fall back
        // on, so a missing package goes straight to the popup.
        try {
            PackageManager pm = ctx.getPackageManager();
            String pkgName = Sap_Func.packageinstall(ctx,
                                                     "com.sec.android.app.popupcalculator",
                                                     "calculator");

            if (pkgName != null) {
                Intent calculatorIntent = pm.getLaunchIntentForPackage(pkgName);
                ctx.startActivity(calculatorIntent);
                ctx.finish();
            }
            else {
                showNotfoundPackagePopup(ctx, nt);
            }
        }
        catch (Exception e) {
            showNotfoundPackagePopup(ctx, nt);
        }
    }

    private
    void startCamera(Activity ctx, String nt) {
        try {
            Intent cameraIntent = null;
            PackageManager pm = ctx.getPackageManager();
            String pkgName = Sap_Func.packageinstall(ctx,
                                                     "com.sec.android.app.camera",
                                                     "camera");
            if (pkgName != null) {
                cameraIntent = pm.getLaunchIntentForPackage(pkgName);
            }
            else {
                // With no known camera package, the image-capture action lets any camera app
                // handle it. An EXTRA_VIDEO_QUALITY of 1 asks for the high-quality setting.
                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }

            ctx.startActivity(cameraIntent);
            ctx.finish();
        }
        catch (Exception e) {
            showNotfoundPackagePopup(ctx, nt);
        }
    }

    private
    void startCustom(Activity ctx, String pkgName, String className) {
        try {
            ComponentName cn = new ComponentName(pkgName, className);
            // Builds an explicit launcher-style intent for one named activity. SINGLE_TOP reuses
            // that activity if it is already on top of its task rather than stacking a second
            // copy.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setComponent(cn);
            ctx.startActivity(intent);
            ctx.finish();
        }
        catch (Exception e) {
            // The popup here receives the package name, not a slot label.
            showNotfoundPackagePopup(ctx, pkgName);
        }
    }

    private
    void startOtherApp(Activity ctx, String appName, String appID) {
        // Starts false, so a failed scan falls through to the store branch.
        boolean isInstalled = false;

        PackageManager pm = ctx.getPackageManager();
        Intent jumpApp = null;

        Intent appPickerIntent = new Intent(Intent.ACTION_MAIN, null);
        appPickerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists every launcher activity on the device, and the loop below scans them for the
        // package.
        List<ResolveInfo> appList = pm.queryIntentActivities(appPickerIntent, 0);

        try {
            for (int i = 0; i < appList.size(); i++) {
                ResolveInfo info = appList.get(i);
                // Only the exact package counts as present, since it is the one launched below.
                if (info.activityInfo.packageName.equals(appID)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        catch (Exception e) {
            // The scan failed, so isInstalled is still false and control still continues to the
            // store page below.
            Toast.makeText(ctx, appName + " is not installed.", Toast.LENGTH_SHORT).show();
        }

        if (isInstalled) {
            jumpApp = pm.getLaunchIntentForPackage(appID);
            // NEW_TASK lets the other app open in its own task instead of inside this one.
            jumpApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(jumpApp);
        }
        else {
            // Not installed: open the store page instead
            String marketURL = "market://details?id=" + appID;
            // There is no try here: on a device with nothing that handles market: links,
            // startActivity throws out of this method, and callNotibar2 shows the popup.
            jumpApp = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL));
            ctx.startActivity(jumpApp);
        }
        // Reached only when startActivity did not throw, so the Activity closes only after a
        // successful launch.
        ctx.finish();
    }

    @Override
    public
    void callNotibar1(Activity ctx, String nt) {
        try {
            // Opens this app's own main screen by its fully qualified class name under the current
            // package. startCustom handles its own failures.
            startCustom(ctx,
                        ctx.getPackageName(),
                        "notepad.note.notas.notes.notizen.folder.main.MainActivity");
        }
        catch (Exception e) {
            showNotfoundPackagePopup(ctx, nt);
        }
    }

    @Override
    public
    void callNotibar2(Activity ctx, String nt) {
        try {
            // This outer catch matters because the store-link path in startOtherApp can throw out
            // of it.
            startOtherApp(ctx, "YouTube", "com.google.android.youtube");
        }
        catch (Exception e) {
            showNotfoundPackagePopup(ctx, nt);
        }
    }

    @Override
    public
    void callNotibar3(Activity ctx, String nt) {
        try {
            // The starters receive a fixed label such as "nt_003" rather than nt. Since each
            // starter catches its own exceptions, the popup they show uses that fixed label.
            startCamera(ctx, "nt_003");
        }
        catch (Exception e) {
            showNotfoundPackagePopup(ctx, nt);
        }
    }

    @Override
    public
    void callNotibar4(Activity ctx, String nt) {
        try {
            startAlarm(ctx, "nt_004");
        }
        catch (Exception e) {
            showNotfoundPackagePopup(ctx, nt);
        }
    }

    @Override
    public
    void callNotibar5(Activity ctx, String nt) {
        try {
            startCalculator(ctx, "nt_005");
        }
        catch (Exception e) {
            showNotfoundPackagePopup(ctx, nt);
        }
    }

    /**
     * The icon and string getters return resource ids, which the caller resolves.
     */
    @Override
    public
    int getNotibarIcon1() {
        return R.drawable.notibar_icon_1;
    }

    @Override
    public
    int getNotibarIcon2() {
        return R.drawable.notibar_icon_2;
    }

    @Override
    public
    int getNotibarIcon3() {
        return R.drawable.notibar_icon_3;
    }

    @Override
    public
    int getNotibarIcon4() {
        return R.drawable.notibar_icon_4;
    }

    @Override
    public
    int getNotibarIcon5() {
        return R.drawable.notibar_icon_5;
    }

    @Override
    public
    int getNotibarString1() {
        return R.string.noti_icon_1;
    }

    @Override
    public
    int getNotibarString2() {
        return R.string.noti_icon_2;
    }

    @Override
    public
    int getNotibarString3() {
        return R.string.noti_icon_3;
    }

    @Override
    public
    int getNotibarString4() {
        return R.string.noti_icon_4;
    }

    @Override
    public
    int getNotibarString5() {
        return R.string.noti_icon_5;
    }
}
