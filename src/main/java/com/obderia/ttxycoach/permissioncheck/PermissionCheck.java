/*
 * Asks for camera and storage access only when at least one is missing, requesting just the
 * missing ones in a single dialog. The answer comes back to the activity's
 * onRequestPermissionsResult with code 123.
 */
package com.obderia.ttxycoach.permissioncheck;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查：拍照和读写存储（6.0及以上）。未授予的权限一次性申请，结果由界面自己处理。
 */
public class PermissionCheck {
    private static final int REQUEST_CODE = 123;

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 返回true表示权限都已授予；否则申请未授予的权限并返回false
     */
    public static boolean checkPermissions(Activity activity) {
        // Before Android 6.0 these permissions are granted at install, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), REQUEST_CODE);
        // false means a request is pending, not refused; the caller retries its action once the
        // result arrives.
        return false;
    }
}
