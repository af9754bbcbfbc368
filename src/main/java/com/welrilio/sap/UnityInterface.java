/*
 * Static entry points that keep the SDK flow going from an outside host Activity. onResume turns
 * off the lock-screen notification bar and starts the launcher flow. Two of its callbacks, the
 * start callback and the dialog OK callback, ask for storage read and write access when either is
 * missing. checkPermission and requestSapPermissions use the runtime permission API, which exists
 * from API level 23.
 */
package com.welrilio.sap;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.welrilio.sap.launcher.Sap_act_main_launcher;
import com.welrilio.sap.utils.Sap_Func;

public
class UnityInterface {

    public static
    boolean checkPermission(final Activity activity) {
        // Both read and write must be granted. Either one missing returns false, which triggers a
        // new request.
        int writeResult = activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = activity.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return (writeResult == PackageManager.PERMISSION_GRANTED &&
                readResult == PackageManager.PERMISSION_GRANTED);
    }

    public static
    void requestSapPermissions(Activity activity) {
        try {
            // Requests both permissions together under request code 0. Any exception is ignored,
            // so a failed request simply leaves the permissions missing.
            activity.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
        }
        catch (Exception ignored) {}
    }

    public static
    void onResume(final Activity activity) {
        Sap_Func.setNotiBarLockScreen(activity, false);
        // The anonymous listener holds the activity, so permission checks run against the same
        // screen that resumed. The cancel and unknown outcomes do nothing.
        Sap_act_main_launcher.initsapStart(activity, "bynetwork", true, true,
                                           new Sap_act_main_launcher.OnLauncher() {
                                               @Override
                                               public
                                               void onInitSapStartapp() {
                                                   if (!checkPermission(activity))
                                                       requestSapPermissions(activity);
                                               }

                                               @Override
                                               public
                                               void onDialogOkClicked() {
                                                   if (!checkPermission(activity))
                                                       requestSapPermissions(activity);
                                               }

                                               @Override
                                               public
                                               void onDialogCancelClicked() {

                                               }

                                               @Override
                                               public
                                               void onUnknown() {

                                               }
                                           });
    }
}
