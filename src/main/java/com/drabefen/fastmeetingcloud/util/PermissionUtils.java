/*
 * Asks in one runtime request for every dangerous permission the manifest lists that is not yet
 * granted. requestAllPermissions reads the requested list from the package info, keeps entries
 * that isDangerous accepts and that are still denied, and sends them with
 * REQUEST_CODE_ALL_PERMISSIONS, so the activity's result callback receives that code. Below API 23
 * it returns at once, since permissions there are granted at install time.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具类（Android 6.0 及以上）
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    public static final int REQUEST_CODE_ALL_PERMISSIONS = 100;

    /**
     * 申请 manifest 中声明的、还没有授予的所有危险权限
     */
    public static void requestAllPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PackageManager packageManager = activity.getPackageManager();
        String[] requestedPermissions;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e);
            return;
        }
        // A manifest without any uses-permission entries gives a null array here.
        if (requestedPermissions == null) {
            return;
        }
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : requestedPermissions) {
            if (isDangerous(packageManager, permission)
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // Nothing is requested when all are granted, so in that case no result callback arrives.
        if (!deniedPermissions.isEmpty()) {
            LogUtil.i(TAG, "request permissions " + deniedPermissions);
            activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    REQUEST_CODE_ALL_PERMISSIONS);
        }
    }

    private static boolean isDangerous(PackageManager packageManager, String permission) {
        try {
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
            // Masking with PROTECTION_MASK_BASE drops the extra flag bits, so only the base
            // protection level is compared.
            return (permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                    == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // 当前系统版本没有定义的权限，无需申请
            return false;
        }
    }
}
