/*
 * Lists the runtime permissions the app asks for and returns those not yet granted, in array
 * order. The per-permission check is skipped entirely when Version.isOverMarshmallow() is false.
 */
package com.taobao.myshop.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtil {
	public static final String[] NEED_REQUEST_PERMISSIONS = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
	};
	/**
	 * 权限校验
	 * @return 需要申请的权限
	 */
	public static ArrayList<String> needRequestPermission(Context context) {
		// An empty list tells the caller that nothing needs requesting.
		if (!Version.isOverMarshmallow()) {
			return new ArrayList<>();
		}

		ArrayList<String> permissionWillRequest = findPermissionWillRequest(context);
		return permissionWillRequest;
	}


	private static ArrayList<String> findPermissionWillRequest(Context context) {
		ArrayList<String> permissionWillRequest = new ArrayList<>();
		for (String permission: NEED_REQUEST_PERMISSIONS) {
			int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
			// Each permission is checked on its own, so the result holds only the ungranted ones.
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				permissionWillRequest.add(permission);
			}
		}
		return permissionWillRequest;
	}

}
