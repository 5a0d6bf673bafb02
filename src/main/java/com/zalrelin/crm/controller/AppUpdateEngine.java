/*
 * Asks the server for app updates and starts the download. The request is built from the build
 * type, version code, saved hotfix build id, device id, and the user's role, sales and city ids.
 * The response or error is brought back to the UI thread and handled by onCheckResult.
 * onCheckResult prefers a full update over a hotfix when both have a URL, starts
 * DownloadAppService for the chosen one and reports the type to the listener. The Activity passed
 * in is used for threads, resources, package info and starting the service.
 */
package com.zalrelin.crm.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zalrelin.crm.R;
import com.zalrelin.crm.base.Constants;
import com.zalrelin.crm.model.bean.AppUpdateInfo;
import com.zalrelin.crm.model.bean.BusOrgRoleBean;
import com.zalrelin.crm.model.bean.UserInfoBean;
import com.zalrelin.crm.network.BaseObserver;
import com.zalrelin.crm.network.NetClient;
import com.zalrelin.crm.network.request.AppUpdateParam;
import com.zalrelin.crm.network.response.AppUpdateResponse;
import com.zalrelin.crm.service.DownloadAppService;
import com.zalrelin.crm.util.LogUtils;
import com.zalrelin.crm.util.SharedPreferencesUtil;
import com.reactlibrary.SystemInfoUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 应用更新检查：后台请求 /ampapi/upgrade/upgrade，有整包更新(update)或热更新(hotfix)时启动 DownloadAppService 下载。
 * 整包更新通知 checkUpdateResult(true)（页面显示下载进度），热更新在后台静默下载，完成后由页面重启。
 */
public class AppUpdateEngine {

    /**
     * The values passed to isUpdate and written onto AppUpdateInfo through setUpdate_type.
     */
    public static final int UPDATE_NONE = 0;
    public static final int UPDATE_APP = 1;
    public static final int UPDATE_HOTFIX = 2;

    private Activity mActivity;
    /**
     * Optional. When it is null, a found update still downloads but nothing is reported.
     */
    private ICheckUpdateListener checkUpdateListener;

    public interface ICheckUpdateListener {
        /** 有整包更新时为 true */
        void checkUpdateResult(boolean hasUpdate);

        /** 检查结束（成功或失败） */
        void hideCheckUpdateLoading();

        /** 0 无更新，1 整包更新，2 热更新 */
        void isUpdate(int isUpdate);
    }

    public AppUpdateEngine(Activity activity) {
        mActivity = activity;
    }

    public void setCheckUpdateListener(ICheckUpdateListener listener) {
        checkUpdateListener = listener;
    }

    /**
     * 在 io 线程请求更新信息，结果回到主线程通知 listener
     */
    public void loadAppUpdateDataBackground() {
        // There is no observeOn, so the callbacks run on the io thread. That is why each one posts
        // to the UI thread itself.
        NetClient.getAppUpdateInstance().checkAppUpdate(createParam())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<AppUpdateResponse>() {
                    @Override
                    public void onNext(final AppUpdateResponse response) {
                        // BaseObserver's own handling runs before the result is posted.
                        super.onNext(response);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onCheckResult(response);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An error is handled like an empty response, so the listener
                                // still gets hideCheckUpdateLoading and UPDATE_NONE.
                                onCheckResult(null);
                            }
                        });
                    }
                });
    }

    private void onCheckResult(AppUpdateResponse response) {
        int type = UPDATE_NONE;
        AppUpdateInfo info = null;
        // Reads only a response whose ret equals the success constant and whose data is present.
        // Anything else stays UPDATE_NONE.
        if (response != null && response.ret == Constants.NETWORK_RESULT_SUCCESSED && response.data != null) {
            // The full update is checked first. When both update and hotfix have URLs, the type
            // becomes UPDATE_APP and the hotfix is ignored for this check. An entry with an empty
            // URL counts as absent.
            if (response.data.update != null && !TextUtils.isEmpty(response.data.update.getUrl())) {
                type = UPDATE_APP;
                info = response.data.update;
            } else if (response.data.hotfix != null && !TextUtils.isEmpty(response.data.hotfix.getUrl())) {
                type = UPDATE_HOTFIX;
                info = response.data.hotfix;
            }
        }
        if (info != null) {
            // The type is written onto the info before it goes into the intent, so it travels with
            // the info to the service.
            info.setUpdate_type(type);
            startDownload(info);
        }
        // Called even when no update is found. The order is hide loading, then the type code, then
        // the full-update flag, which is true only for UPDATE_APP.
        if (checkUpdateListener != null) {
            checkUpdateListener.hideCheckUpdateLoading();
            checkUpdateListener.isUpdate(type);
            checkUpdateListener.checkUpdateResult(type == UPDATE_APP);
        }
    }

    private void startDownload(AppUpdateInfo info) {
        // 应用私有目录，UpdateFileProvider 的 files-path 可以共享给安装程序
        File dir = new File(mActivity.getFilesDir(), "update");
        Intent intent = new Intent(mActivity, DownloadAppService.class);
        intent.putExtra("apkname", mActivity.getString(R.string.app_name));
        intent.putExtra("updateDir", dir.getAbsolutePath());
        // Passing the info as an intent extra requires AppUpdateInfo to be Serializable or
        // Parcelable.
        intent.putExtra("appUpdateInfo", info);
        mActivity.startService(intent);
    }

    private AppUpdateParam createParam() {
        ApplicationInfo applicationInfo = mActivity.getApplicationInfo();
        // If the FLAG_DEBUGGABLE bit is set the value is "debug", otherwise "release".
        String buildEnv = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
        int buildId = 0;
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            // If the package lookup fails, the error is logged and buildId stays 0.
            buildId = packageInfo.versionCode;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // 已保存的更新信息（下载成功后保存）
        int hotfixBuildId = 0;
        AppUpdateInfo saved = SharedPreferencesUtil.getAppUpdateInfo();
        if (saved != null) {
            // Stays 0 when no update info has been saved.
            hotfixBuildId = saved.getHotfix_build_id();
        }
        BusOrgRoleBean role = SharedPreferencesUtil.getRoleInfo();
        UserInfoBean user = SharedPreferencesUtil.getUserInfo();
        // A missing role or user makes the matching ids 0.
        return new AppUpdateParam(buildEnv, buildId, hotfixBuildId,
                SystemInfoUtils.getDeviceId(mActivity),
                toInt(role == null ? null : role.roleCode),
                toInt(user == null ? null : user.salesId),
                toInt(user == null ? null : user.cityId));
    }

    private static int toInt(String value) {
        try {
            // Empty or non-numeric text becomes 0. For example, " 12 " gives 12 after trim, while
            // "12a" and null give 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
