/*
 * Shows an alert explaining that location permission is needed. One button opens this app's
 * details page in system settings, where the user can grant the permission; the other button only
 * closes the alert.
 */
package com.zalrelin.crm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 定位权限被拒绝时的提示，引导用户去应用设置中开启
 */
public class PermissionDialog {

    public static void creatAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("应用需要定位权限才能正常使用，请在设置中开启定位权限")
                .setCancelable(false)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package:" URI tells the settings screen which app's details page to
                    // open.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
