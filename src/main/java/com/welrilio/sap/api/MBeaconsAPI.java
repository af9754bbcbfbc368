/*
 * Static wrappers around BluetoothUtil and the older LeScanCallback scan API that print and
 * swallow any exception, so callers get false or nothing instead of a crash.
 */
package com.welrilio.sap.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.welrilio.sap.util.BluetoothUtil;

public class MBeaconsAPI {

	public static boolean hasBluetoothHardwareThisDevice(Context ctx) {
		boolean tf = false;
		try {
			tf = BluetoothUtil.hasBluetoothFeature(ctx);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tf;
	}

	public static boolean hasBluetoothPermissionInMenifest(Context ctx) {
		boolean tf = false;
		try {
			tf = BluetoothUtil.hasBluetoothPermission(ctx);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tf;
	}

	public static boolean isBluetoothEnable(Context ctx) {
		boolean tf = false;
		try {
			tf = BluetoothUtil.isEnabled();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tf;
	}

	public static boolean setBluetooth(Context ctx) {
		try {
			BluetoothUtil.enable(ctx);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false whether or not the enable call succeeded; the adapter state has to be read
		// with isBluetoothEnable.
		return false;
	}

	@Deprecated
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void startReceiveBeaconSignalForKK(Context ctx,
			BluetoothAdapter.LeScanCallback callback) {
		try {
			final BluetoothManager bluetoothManager = (BluetoothManager) ctx
					.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			// The same callback instance must later be passed to stopReceiveBeaconSignalForKK,
			// because stopLeScan stops the scan registered for that callback.
			mBluetoothAdapter.startLeScan(callback);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Deprecated
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void stopReceiveBeaconSignalForKK(Context ctx,
			BluetoothAdapter.LeScanCallback callback) {
		try {
			BluetoothManager bluetoothManager = (BluetoothManager) ctx
					.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			mBluetoothAdapter.stopLeScan(callback);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
