/*
 * Runs a callback once a set of runtime permissions is held, asking the user when needed. The
 * context, request code and callback are all static, so only one request can be pending and a new
 * call replaces the previous one. performCodeWithPermission either calls hasPermission at once or
 * starts a system request. The hosting activity must pass its permission result to
 * onRequestPermissionsResult, which matches the code, calls hasPermission or noPermission and
 * clears the callback.
 */
package com.caldador.maifangbei.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class PermissionUtil {
    /**
     * Replaced by each request; results with any other code are ignored.
     */
    private static int permissionRequestCode = 1;//权限请求的响应结果码
    /**
     * Must be an Activity whenever a request is made, because requestPermission casts it.
     */
    private static Context mContext;
    private static PermissionCallback permissionCallback;//权限请求结果的接口回调

    /**
     * 请求单个或多个权限
     *
     * @param permissionResultCode 权限请求的响应结果码
     */
    public static void performCodeWithPermission(Context context, PermissionCallback callback, String[] permissions, int permissionResultCode) {
        // Context and code are stored before the empty check, so an empty permission list still
        // replaces them but calls neither callback method.
        mContext = context;
        permissionRequestCode = permissionResultCode;
        if (permissions == null || permissions.length == 0) {
            return;
        }
        permissionCallback = callback;
        // Below API 23 permissions are granted at install time, so the callback runs at once.
        if (Build.VERSION.SDK_INT >= 23 && !checkPermissionGranted(permissions)) {
            requestPermission(permissionRequestCode, permissions);
        } else {
            if (permissionCallback != null) {
                permissionCallback.hasPermission();
                // Cleared after use so a later result cannot call it a second time.
                permissionCallback = null;
            }
        }
    }

    /**
     * 检查是否获得了当前权限
     */
    private static boolean checkPermissionGranted(String[] permissions) {
        boolean flag = true;

        for (String p : permissions) {
            // Stops at the first permission not granted.
            if (ActivityCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 动态申请权限
     */
    private static void requestPermission(int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(
                (Activity) mContext,
                permissions,
                requestCode
        );
    }

    /**
     * 判断权限集合中是否有权限需要向用户说明申请理由
     * （用户曾手动拒绝过该权限）
     */
    private static boolean shouldShowRequestPermissionRationale(String[] permissions) {
        boolean flag = false;
        for (String p : permissions) {
            // True as soon as any one permission should show a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, p)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 申请权限之后的回调
     *
     * @param requestCode  请求码
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == permissionRequestCode) {
            if (verifyPermissions(grantResults)) {
                if (permissionCallback != null) {//回调权限请求的结果接口
                    permissionCallback.hasPermission();
                    permissionCallback = null;
                }

            } else {
                // Denial shows a short toast here, and the caller's noPermission may show its own
                // message as well.
                Toast.makeText(mContext, "请开启相关权限！", Toast.LENGTH_SHORT).show();
                if (permissionCallback != null) {
                    permissionCallback.noPermission();
                    permissionCallback = null;
                }
            }
        }
    }

    /**
     * 验证所有权限是否都已被允许
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty result array, as when the request is interrupted, counts as not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // Example: [GRANTED, DENIED] returns false at the second entry.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionCallback {
        void hasPermission();

        void noPermission();
    }


}
