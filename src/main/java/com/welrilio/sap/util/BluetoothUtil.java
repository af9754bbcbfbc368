package com.welrilio.sap.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Bluetooth checks behind MBeaconsAPI; failures throw to the caller, which answers false.
 */
public class BluetoothUtil {

    public static boolean hasBluetoothFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    public static boolean hasBluetoothPermission(Context context) throws PackageManager.NameNotFoundException {
        // This reads the permissions the manifest requests. It does not check whether they are
        // granted at run time.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        // An app that requests no permissions has a null array.
        if (info.requestedPermissions == null)
            return false;
        for (String permission : info.requestedPermissions) {
            if (Manifest.permission.BLUETOOTH.equals(permission))
                return true;
        }
        return false;
    }

    public static boolean isEnabled() {
        // getDefaultAdapter returns null on a device without Bluetooth. This line then throws, and
        // the caller answers false.
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public static void enable(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter can be null here too, and the result of enable is ignored.
        manager.getAdapter().enable();
    }
}
