/*
 * Reports, through the package manager, whether the device declares the camera feature.
 */
package com.brivovo.zzyzy.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 相机
 */
public class CameraUtil {

	// 设备是否有相机
	public static boolean checkCameraHardware(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
