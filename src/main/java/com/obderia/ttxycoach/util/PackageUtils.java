/*
 * Reads this app's package data from PackageManager: its package info, its version name, and
 * whether a permission is declared.
 */
package com.obderia.ttxycoach.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {

	/**
	 * Returns null when the package is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			return packageInfo;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo pinfo = PackageUtils.getPackageInfo(context, context.getPackageName());
		if (pinfo != null && !TextUtils.isEmpty(pinfo.versionName)) {
			return pinfo.versionName;
		}
		// Returns an empty string when the info is missing or has no version name, so callers
		// never get null.
		return "";
	}

	/**
	 * Looks only at the permissions requested in the manifest, not at whether they were granted at
	 * runtime, and needs an exact string match.
	 */
	public static boolean hasPermission(Context context, String permission) {
		String packageName = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			String[] permissions = packageInfo.requestedPermissions;
			if (permissions != null && permissions.length > 0) {
				for (String p : permissions) {
					if (p.equals(permission)){
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
}
