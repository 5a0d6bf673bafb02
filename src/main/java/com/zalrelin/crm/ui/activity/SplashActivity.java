/*
 * Runs a startup gate before the app's main page opens. It checks the location service, then
 * overlay permission on Android O and later, then the runtime permissions in perm, stopping at the
 * first that fails. Every settings screen it opens returns through onActivityResult, which reruns
 * init, so the whole chain restarts from the top. Once everything passes, handleLocation either
 * shows a location dialog or initialises Sentry, opens the React launch page and finishes.
 */
package com.zalrelin.crm.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.zalrelin.crm.base.BaseMVPActivity;
import com.zalrelin.crm.controller.SentryController;
import com.zalrelin.crm.ui.pagerouter.IPage;
import com.telbevik.base.baidumaplibrary.util.LocationUtils;
import com.zalrelin.crm.util.PermissionDialog;
import com.zalrelin.crm.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseMVPActivity implements ToastUtils.DialogCallBack {
    /**
     * Requested together; requestPermissions moves on only when every entry is granted.
     */
    public String[] perm = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS,

            /*定位*/
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,

            /*电话*/
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,

            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher brings an existing task forward, this new splash instance closes at
        // once instead of running the startup chain again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        init();
    }

    void init() {
        requestPermissions(perm);
    }

    private void getUserConfig() {
        try {
            // finishMe runs whether or not SentryController.init throws, so startup never stops at
            // this step.
            SentryController.init();
            finishMe();
        } catch (Exception e) {
            finishMe();
        }
    }

    public void finishMe() {
        try {
            // The shared myreact page entry gets its params before appStartPage, so the started
            // page reads the launch view name from it.
            IPage.PageName.myreact.pageParam = new BaseReactActivity.PageParams("ViewLaunch", "B-CRM");
            appStartPage(IPage.PageName.myreact);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when starting the page throws, so the splash always closes.
        finish();
    }

    //获取权限
    public void requestPermissions(String[] perm) {
        if (!LocationUtils.isLocServiceEnable(this)) {
            ToastUtils.showCustomDialogNoTitle(this, "系统定位服务未开启，去开启？", this);
        } else if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(this))) {
            ToastUtils.showCustomDialogNoTitle(this,
                    "需要取得权限以使用悬浮窗，去开启？", new ToastUtils.DialogCallBack() {
                        @Override
                        public void onNegativeButtonClick() {
                            finish();
                        }

                        @Override
                        public void onPositiveButtonClick() {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            // Uses request code 1, the same as the location settings screen;
                            // onActivityResult ignores the code and restarts the checks either
                            // way.
                            startActivityForResult(intent, 1);
                        }
                    });
        } else if (!EasyPermissions.hasPermissions(this, perm)) {
            // The user's answer arrives in onRequestPermissionsResult below.
            EasyPermissions.requestPermissions(this, "应用程序正常运行需要开启以下权限，去开启？",
                    100, perm);
        } else {
            handleLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                // A denial for which no rationale is shown, for example one marked "never ask
                // again", is dropped. If only such denials remain, the list stays empty and the
                // flow continues to handleLocation instead of asking forever.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                    // 用户拒绝权限（未勾选“不再询问”）
                    denied.add(perm);
                }
            }
        }

        if (!denied.isEmpty()) {
            // Ask again for the permissions that were denied without "never ask again"
            String[] denials = new String[denied.size()];
            denied.toArray(denials);
            // Calls this class's one-argument overload, so the location service and overlay checks
            // run again before the denied subset is requested.
            requestPermissions(denials);
        } else {
            handleLocation();
        }
    }

    private void handleLocation() {
        // When checkLocationPermission returns true, the flow stops at the dialog; otherwise
        // startup proceeds.
        if (checkLocationPermission()) {
            PermissionDialog.creatAlertDialog(this);
        } else {
            getUserConfig();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onNegativeButtonClick() {
        finish();
    }

    @Override
    public void onPositiveButtonClick() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code restarts the full chain, so returning from settings without enabling
        // anything shows the same prompt again.
        init();
    }
}
