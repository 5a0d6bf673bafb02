/*
 * Downloads an update package, either a full APK or a hotfix zip, described by the AppUpdateInfo
 * in the start intent. It shows progress in a notification and over EventBus, and checks the
 * file's MD5 before installing or unpacking it. onStartCommand reads the extras, builds the
 * notification and runs update() once on an RxJava io thread. update() calls downloadUpdateFile()
 * and reports the outcome as a Message to DownloadHandler, whose branches each post
 * StopDownloadServer; onStopEvent answers that with stopSelf(). The notification and its manager
 * are static so the static handler can reach them, and onDestroy clears them.
 */
package com.zalrelin.crm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.R;
import com.zalrelin.crm.base.Constants;
import com.zalrelin.crm.base.CrmEvents;
import com.zalrelin.crm.controller.AppUpdateEngine;
import com.zalrelin.crm.model.bean.AppUpdateInfo;
import com.zalrelin.crm.ui.pagerouter.PageRouter;
import com.zalrelin.crm.util.FileUtils;
import com.zalrelin.crm.util.LogUtils;
import com.zalrelin.crm.util.SharedPreferencesUtil;
import com.zalrelin.crm.util.ZipUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadAppService extends Service {

    /**
     * Used both when creating the channel and when building the notification on Android O and
     * later.
     */
    public final static String channel_id = "channel_crm_1";

    private final String TAG = "DownloadAppService";

    private String apkName = "";
    private String apkUrl = "";
    private String apkDir = "";
    private File apkFile = null;
    private String md5;
    /**
     * Keeps its hotfix default unless the start intent carries an AppUpdateInfo; createMsg copies
     * it into arg1 so the handler can tell an APK from a hotfix.
     */
    private int updateType = AppUpdateEngine.UPDATE_HOTFIX; //1 app, 2 hotfix
    private AppUpdateInfo appUpdateInfo;

    /**
     * Static so the static DownloadHandler can reach them without a service reference; set in
     * onStartCommand and nulled in onDestroy, which is why the handler checks them for null.
     */
    private static Notification updateNotification;
    private static NotificationManager updateNotificationManager;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the service,
     * so messages sent from the io thread are handled there.
     */
    private DownloadHandler updateHandler = new DownloadHandler();

    private static class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The progress values posted below are markers rather than percentages: -1 for
            // failure, -2 for an APK ready to install and -3 for an applied hotfix.
            switch (msg.what) {
                case Constants.DOWNLOADFAILE: //下载失败
                    EventBus.getDefault().post(new CrmEvents.DownloadPersentEvent(-1));
                    if (updateNotificationManager != null && updateNotification != null) {
                        updateNotification.contentView.setTextViewText(R.id.textview_notice, "下载失败。");
                        // Replaces the FLAG_NO_CLEAR set in onStartCommand, so the user can
                        // dismiss the failure notice.
                        updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        updateNotificationManager.notify(0, updateNotification);
                    }
                    EventBus.getDefault().post(new CrmEvents.StopDownloadServer());
                    break;
                case Constants.DOWNLOADOK://下载成功
                    if (msg.arg1 == AppUpdateEngine.UPDATE_APP) {
                        EventBus.getDefault().post(new CrmEvents.DownloadPersentEvent(-2));

                        //跳转到系统安装界面。
                        File apkFile = (File) msg.obj;
                        timber.log.Timber.d(apkFile.getPath());
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(MainApp.getInstance(), MainApp.getInstance().getApplicationContext().getPackageName() + ".fileProvider", apkFile);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            List<ResolveInfo> appList = MainApp.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : appList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                MainApp.getInstance().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        } else {
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }
                        if (updateNotificationManager != null) {
                            // Removes the progress notification, id 0, before the installer opens.
                            updateNotificationManager.cancel(0);
                        }
                        try {
                            PageRouter pageRouter = new PageRouter(MainApp.getInstance());
                            pageRouter.jump2OtherPage(intent);
                        } catch (Exception e) {
                            LogUtils.d("JUMP ERROR");
                        }
                    } else {
                        // A hotfix has already been unpacked in update(), so only its completion
                        // marker is posted.
                        EventBus.getDefault().post(new CrmEvents.DownloadPersentEvent(-3));
                    }
                    EventBus.getDefault().post(new CrmEvents.StopDownloadServer());
                    break;
                default:
                    EventBus.getDefault().post(new CrmEvents.StopDownloadServer());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Registers so onStopEvent can receive events; returning null means binding yields no
        // interface.
        CrmEvents.safetyRegisterEventBus(this);
        return null;
    }

    public void createNotificationChannel(NotificationManager manager) {
        NotificationChannel channel = new NotificationChannel(channel_id, "channel_crm_download_app", NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CrmEvents.safetyRegisterEventBus(this);
        // When appUpdateInfo is missing, apkUrl stays empty and update() reports failure straight
        // away.
        apkName = intent.getStringExtra("apkname");
        apkDir = intent.getStringExtra("updateDir");
        appUpdateInfo = (AppUpdateInfo) intent.getSerializableExtra("appUpdateInfo");
        if (appUpdateInfo != null) {
            updateType = appUpdateInfo.getUpdate_type();
            if (updateType == AppUpdateEngine.UPDATE_HOTFIX) {
                md5 = appUpdateInfo.getHotfix_md5();
            } else {
                md5 = appUpdateInfo.getApp_md5();
            }
            apkUrl = appUpdateInfo.getUrl();
        }
        updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification();
        updateIntent = new Intent();
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        // Android O and later need a channel for the notification; older versions set the icon and
        // ticker directly on the Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(updateNotificationManager);
            updateNotification = new Notification.Builder(getApplicationContext(), channel_id)
                    .setContentTitle(apkName + "开始下载")
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_telbevik))
                    .setSmallIcon(R.drawable.icon_telbevik).build();
        } else {
            updateNotification.icon = R.drawable.icon_telbevik;//图标
            updateNotification.tickerText = apkName + "开始下载";
        }
        // Both paths use the same custom layout, whose text and progress bar are updated later by
        // downloadUpdateFile and the handler under notification id 0.
        updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.layout_appdownload_notification);
        updateNotification.contentView.setTextViewText(R.id.textview_notice, "开始下载" + getResources().getString(R.string.app_name) + ":" + 0 + "%,");
        updateNotification.contentView.setProgressBar(R.id.progressbar_notice, 100, 0, false);
        updateNotification.contentIntent = updatePendingIntent;
        updateNotification.flags = Notification.FLAG_NO_CLEAR;//通知栏不可清楚
        updateNotificationManager.notify(0, updateNotification);
        // Observable.just(1) emits once on the io scheduler, so update()'s blocking network and
        // file work stays off the main thread; onError is empty because update() catches its own
        // exceptions.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        update();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // The system does not recreate the service after killing it unless start intents are still
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrmEvents.safetyUnregisterEventBus(this);
        // After this, the handler's null checks skip any notification updates that arrive late.
        updateNotificationManager = null;
        updateNotification = null;
    }

    /**
     * Builds the target file as apkDir/apkName plus .apk or .zip, replacing any earlier file,
     * downloads into it and compares its MD5 with the expected one. A match sends DOWNLOADOK after
     * the hotfix or app branch below; a mismatch or empty URL sends DOWNLOADFAILE. When
     * downloadUpdateFile returns false no message is sent here; on exceptions it has already sent
     * DOWNLOADFAILE itself.
     */
    public void update() {
        try {
            timber.log.Timber.e("主线程：" + Looper.getMainLooper().getThread());
            timber.log.Timber.e("现在线程：" + Thread.currentThread());
            if (!TextUtils.isEmpty(apkUrl)) {
                File workingDir = new File(apkDir);
                if (!workingDir.exists()) {
                    // mkdir creates only the last directory level, not missing parents.
                    workingDir.mkdir();
                }
                if (updateType == AppUpdateEngine.UPDATE_APP) {
                    apkFile = new File(apkDir + File.separator + apkName + ".apk");
                } else {
                    apkFile = new File(apkDir + File.separator + apkName + ".zip");
                }
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                apkFile.createNewFile();
                if (downloadUpdateFile(apkUrl, apkFile)) {
                    String newMD5 = FileUtils.getFileMD5(apkFile.getPath());
                    LogUtils.e("md5值" + newMD5);
                    // A case-insensitive comparison, so upper- and lower-case hex digests match.
                    if (md5.equalsIgnoreCase(newMD5)) {
                        if (updateType == AppUpdateEngine.UPDATE_HOTFIX) {
                            // The zip is deleted after unpacking whether or not anything was
                            // extracted.
                            List<File> unzippedFiles = ZipUtils.upzipFile(apkFile, FileUtils.getWritablePath(this));
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }
                            if (unzippedFiles.size() > 0) {
                                SharedPreferencesUtil.saveAppUpdateInfo(appUpdateInfo);
                            } else {
                                // With nothing extracted, the update info is not saved and any
                                // existing Hotfix/index.android.bundle is deleted.
                                File externalFilesDir = this.getExternalFilesDir("Hotfix");
                                File file = new File(externalFilesDir.getAbsolutePath() + "/index.android.bundle");
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } else {
                            // For a full app update, any bundle at Hotfix/index.android.bundle is
                            // removed before the update info is saved.
                            File externalFilesDir = this.getExternalFilesDir("Hotfix");
                            File file = new File(externalFilesDir.getAbsolutePath() + "/index.android.bundle");
                            if (file.exists()) {
                                file.delete();
                            }
                            SharedPreferencesUtil.saveAppUpdateInfo(appUpdateInfo);
                        }
                        updateHandler.sendMessage(createMsg(Constants.DOWNLOADOK));
                    } else {
                        updateHandler.sendMessage(createMsg(Constants.DOWNLOADFAILE));
                    }
                }
            } else {
                updateHandler.sendMessage(createMsg(Constants.DOWNLOADFAILE));
            }
        } catch (Exception e) {
            LogUtils.e(e);
            MobclickAgent.reportError(MainApp.getInstance(), e);
            updateHandler.sendMessage(createMsg(Constants.DOWNLOADFAILE));
        }
    }

    /**
     * Takes a pooled Message from the handler; arg1 carries updateType and obj carries apkFile,
     * which the handler uses to build the install intent.
     */
    public Message createMsg(int msgId) {
        Message msg = updateHandler.obtainMessage();
        msg.what = msgId;
        msg.arg1 = updateType;
        msg.obj = apkFile;
        return msg;
    }


    /**
     * 下载安装包
     */
    public boolean downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        // Streams the URL into saveFile in 1 KB chunks, overwriting it, with a 10 s connect
        // timeout and a 20 s read timeout. Asking for an identity encoding keeps the reported
        // content length equal to the bytes read. A 404 response is thrown as an error. The method
        // returns true when the bytes read match the content length.
        int entityLength = 0;
        HttpURLConnection conn = null;
        InputStream entityStream = null;
        FileOutputStream fos = null;
        long totle = 0;
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.connect();
            entityLength = conn.getContentLength();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            entityStream = conn.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            long lastNotifyTotle = 0;
            byte[] buffer = new byte[1024];
            int writedSize = 0;
            boolean notifyStart = false;
            while ((writedSize = entityStream.read(buffer)) != -1) {
                fos.write(buffer, 0, writedSize);
                totle += writedSize;
                // Only refresh the progress once it has advanced by another 5%
                if (notifyStart && (int) (100 * totle / entityLength) - 5 < lastNotifyTotle) {
                    continue;
                }
                lastNotifyTotle += 5;
                notifyStart = true;
                EventBus.getDefault().post(new CrmEvents.DownloadPersentEvent((int) lastNotifyTotle));
                updateNotification.contentView.setTextViewText(R.id.textview_notice, "正在下载:" + (int) (100 * totle / entityLength) + "%");
                updateNotification.contentView.setProgressBar(R.id.progressbar_notice, 100, (int) (100 * totle / entityLength), false);
                updateNotificationManager.notify(0, updateNotification);
            }
        } catch (Exception e) {
            LogUtils.e("下载失败" + e);
            updateHandler.sendMessage(createMsg(Constants.DOWNLOADFAILE));
            totle = 0;
        } finally {
            // The streams are closed here; a failing close throws out of the method and is caught
            // in update().
            if (conn != null) {
                conn.disconnect();
            }
            if (entityStream != null) {
                entityStream.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Without a content length (-1) a download that read to its end without error is whole.
        return entityLength == totle || (entityLength == -1 && totle > 0);
    }

    /**
     * Runs on the main thread; stopSelf() ends the service and leads to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(CrmEvents.StopDownloadServer event) {
        stopSelf();
    }
}
