/*
 * Hosts a React Native screen and bridges native lifecycle, screenshot and app-update events to
 * JavaScript. onCreate parses a JSON "pageParams" extra into a page name, a module name and a
 * parameter map, which getCurrentRouter later uses to build a root route and getParam turns into
 * the route's JSON query. onResume, onPause and the screenshot listener emit events through
 * sendMsg to the React device event emitter, which drops them silently when no React context
 * exists. An update check runs from initAppUpdateEngine to checkUpdateResult, which opens a
 * progress dialog; EventBus DownloadPersentEvent values then drive its progress or a terminal
 * state. Back-press behaviour depends on the isMainActivity and canBack flags that callers set.
 */
package com.zalrelin.crm.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telbevik.react.bridge.activity.MCReactActivity;
import com.telbevik.react.bridge.bean.StackBean;
import com.telbevik.react.bridge.utils.RouteInfoManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.R;
import com.zalrelin.crm.base.CrmEvents;
import com.zalrelin.crm.controller.AppUpdateEngine;
import com.zalrelin.crm.controller.ScreenShotListenManager;
import com.zalrelin.crm.ui.pagerouter.IPage;
import com.zalrelin.crm.ui.pagerouter.PageRouter;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;
import com.zalrelin.crm.util.PermissionDialog;
import com.zalrelin.crm.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * React Native用的Activity
 * <p>
 */
public class BaseReactActivity extends MCReactActivity
        implements
        AppUpdateEngine.ICheckUpdateListener,
        IPage<BaseReactActivity.PageParams> {
    protected Handler handler;
    /**
     * Time of the last back press that showed the exit hint on a main page; a second press within
     * 2000 ms of it exits the app.
     */
    private long mExitTime;
    /**
     * Screenshot listener; it listens only between onResume and onPause and is dropped in
     * onDestroy.
     */
    ScreenShotListenManager manager;
    //modle和页面名称的参数
    protected PageParams pageParams;
    PageRouter pageRouter;
    private String modleName = "";
    private String pageName = "";
    /**
     * Extra key/value pairs from pageParams, read by getParam; stays null when the extra is
     * missing or getMap throws.
     */
    Map<String, Object> map = null;
    /**
     * When false, back presses on a non-main page are ignored entirely.
     */
    private boolean canBack = true;
    /**
     * Defaults to true, so every page uses the press-twice-to-exit rule unless
     * setInMainActivity(false) is called.
     */
    private boolean isMainActivity = true;
    private static final String IS_RECOVERY = "isRecovery";
    /**
     * True only when the activity is recreated from a bundle written by onSaveInstanceState; it is
     * passed to JavaScript through getParam.
     */
    private boolean isRecovery = false;
    AppUpdateEngine appUpdateEngine;
    /**
     * Dialog for update download progress; null means no update was announced, which changes how
     * download events are handled.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handler = new Handler();
        // The extra is parsed before super.onCreate so pageName, modleName and map are already
        // filled if the base class setup reads them.
        String pageParam = getIntent().getStringExtra("pageParams");
        if (savedInstanceState != null) {
            isRecovery = savedInstanceState.getBoolean(IS_RECOVERY);
        }
        // A missing or empty extra leaves pageParams null and the names at their empty defaults.
        if (pageParam != null && pageParam.length() > 0) {
            pageParams = GsonUtil.fromJson(pageParam,
                    BaseReactActivity.PageParams.class);
            if (pageParams != null) {
                // Order matters: if getMap throws, pageName and modleName are never assigned and
                // stay empty, since they come after it.
                try {
                    map = pageParams.getMap();
                    pageName = pageParams.getPageName();
                    modleName = pageParams.getModleName();
                } catch (Exception e) {
                    map = null;
                }
            }
        }
        super.onCreate(savedInstanceState);
        pageRouter = new PageRouter(this);
        MainApp.getInstance().addActivity(this);
        // checkLocationPermission returns true when coarse location is not yet granted, so the
        // dialog is shown only in that case.
        if (checkLocationPermission()) {
            PermissionDialog.creatAlertDialog(this);
        }
        // Needed for the DownloadPersentEvent and OnActivityResultEvent handlers; onDestroy
        // unregisters it again.
        CrmEvents.safetyRegisterEventBus(this);
        manager = ScreenShotListenManager.newInstance(this);
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        // Only ret = 1 is sent to JavaScript; the image path is not passed on.
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putInt("ret", 1);
                        sendMsg("didTakeScreenshot", writableMap);
                    }
                }
        );
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This flag lets the recreated instance report isRecovery = true. An exception from the
        // base save is reported to analytics instead of crashing the app.
        outState.putBoolean(IS_RECOVERY, true);
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            MobclickAgent.reportError(this, e);
        }

    }


    @Override
    public StackBean getCurrentRouter() {
        // The route is looked up by the inherited viewId. On a miss, a root route is generated
        // with the module name passed as both arguments, and its viewId and nativeConfig are
        // stored so later calls find it. The query and activity are refreshed on every call.
        StackBean stackBean = RouteInfoManager.INSTANCE.get(viewId);
        if (stackBean == null) {
            stackBean = RouteInfoManager.INSTANCE.generateRoot(getPageParams().getModleName(), getPageParams().getModleName());
            viewId = stackBean.getViewId();
            nativeConfig = stackBean.getNativeConfig();
        }
        stackBean.setQuery(getParam());
        stackBean.setActivity(this);
        return stackBean;
    }

    /**
     * The engine and its listener are set up once, but every call starts a new background update
     * load.
     */
    public void initAppUpdateEngine() {
        if (appUpdateEngine == null) {
            appUpdateEngine = new AppUpdateEngine(this);
            appUpdateEngine.setCheckUpdateListener(this);
        }
        appUpdateEngine.loadAppUpdateDataBackground();
    }

    @Override
    public void checkUpdateResult(boolean hasUpdate) {
        if (hasUpdate) {
            // Each update result creates a new dialog, in place of one shown before. Its max of 100
            // matches the percent sent by DownloadPersentEvent.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.style_progressbar_horizontal));
            progressDialog.setTitle("升级下载中");
            progressDialog.show();
        }
    }

    /**
     * Download progress codes: -2 shows success and finishes after 1 s, -3 restarts the app after
     * 1 s, -1 fails, and any other value is set as progress on the 0–100 dialog. Without a dialog,
     * only -3 has an effect, shown as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CrmEvents.DownloadPersentEvent event) {
        if (progressDialog != null) {
            switch (event.getDownloadPersent()) {
                case -2:
                    progressDialog.setTitle("下载成功！");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
                case -3:
                    progressDialog.setTitle("下载成功！");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainApp.getInstance(), SplashActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
                            // application context, not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainApp.getInstance().startActivity(intent);
                            // The process is killed right after the start request, so the splash
                            // screen comes up in a fresh process.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, 1000);
                    break;
                case -1:
                    downloadFail();
                    break;
                default:
                    progressDialog.setProgress(event.getDownloadPersent());
                    break;
            }
        } else {
            if (event.getDownloadPersent() == -3) {
                ToastUtils.showToast("程序更新完成将自动重启");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainApp.getInstance(), SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainApp.getInstance().startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 1000);
            }
        }
    }

    private void downloadFail() {
        // The failure title stays visible for 1500 ms before the page closes, longer than the 1000
        // ms used for the success cases.
        progressDialog.setTitle("下载失败，即将退出应用！");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * 设置Activity中状态栏的颜色
     * 4.4之前没有效果，状态栏仍然是白色
     */
    protected void setTranslucentStatus() {
        // The translucent flag is applied only on KitKat and later, but the tint manager below is
        // set up on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(BaseReactActivity.this);

        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.transparent_bg);
    }

    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        // On sets the bit and off clears it, leaving all other flags alone; for example, flags
        // 0b0001 with the translucent bit 0b0100 become 0b0101, then go back to 0b0001.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        //FLAG_TRANSLUCENT_STATUS半透明
        if (on) {

            winParams.flags |= bits;

        } else {

            winParams.flags &= ~bits;

        }

        win.setAttributes(winParams);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // TelState and ViewWillAppear carry the same payload: telState 0 and the current page
        // name. Any exception is swallowed, and one thrown before startListen also leaves the
        // screenshot listener off.
        try {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("ret", 1);
            WritableMap param = Arguments.createMap();
            param.putInt("telState", 0);
            param.putString("page", pageName);
            writableMap.putMap("param", param);
            sendMsg("TelState", writableMap);
            WritableMap writableMapw = Arguments.createMap();
            writableMapw.putInt("ret", 1);
            WritableMap paramw = Arguments.createMap();
            paramw.putInt("telState", 0);
            paramw.putString("page", pageName);
            writableMapw.putMap("param", paramw);
            sendMsg("ViewWillAppear", writableMapw);
            manager.startListen();
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // telState 1 with an empty page marks the page as left. Unlike onResume, this runs without
        // a try block.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt("ret", 1);
        WritableMap param = Arguments.createMap();
        param.putInt("telState", 1);
        param.putString("page", "");
        writableMap.putMap("param", param);
        sendMsg("TelState", writableMap);
        manager.stopListen();
    }

    @Override
    public void onBackPressed() {

        if (isMainActivity) {
            // mExitTime starts at 0, so the first press always shows the hint. For example, a
            // press at 10000 ms sets mExitTime to 10000, and a press at 11500 ms differs by 1500,
            // which is 2000 or less, so the app exits.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showToast("再按一次退出程序！");
                mExitTime = System.currentTimeMillis();
            } else {
                // The app-wide exit runs first, then this activity finishes.
                MainApp.getInstance().exit();
                finish();
            }
        } else {
            if (canBack) {
                // Only non-main pages with canBack true fall through to the default back handling.
                super.onBackPressed();
            }

        }

    }

    public PageRouter getPageRouter() {

        return pageRouter;
    }

    /*
     * （非 Javadoc）
     *
     * @see com.zalrelin.crm.ui.pagerouter.IPage#getPageParams()
     */
    @Override
    public PageParams getPageParams() {

        return this.pageParams;
    }

    /*
     * （非 Javadoc）
     *
     * @see
     * com.zalrelin.crm.ui.pagerouter.IPage#setPageParams(com.zalrelin.crm
     * .ui.pagerouter.IPage.IPageParams)
     */
    @Override
    public void setPageParams(PageParams pageParams) {

        this.pageParams = pageParams;
    }


    /**
     * 正式开启一个页面的函数，无需返回值，先提早暴露出来
     *
     * @param page
     */
    @Override
    public void appStartPage(PageName page) {

        // Navigation is delegated to the PageRouter created in onCreate, so these calls must not
        // run before it exists.
        pageRouter.appStartPage(page, this);
    }

    @Override
    public void appStartPageForResult(PageName page, int requestCode, Bundle params) {
        pageRouter.appStartPageForResult(this, page, this, requestCode, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getPageActivity() {
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActivityResult(CrmEvents.OnActivityResultEvent event) {
        // Results delivered over EventBus are fed into the same onActivityResult path as system
        // results.
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
    }

    /**
     * Page and module names that travel as JSON in the "pageParams" extra; getMap comes from
     * IPageParams.
     */
    public static class PageParams extends IPageParams {

        private String pageName;
        private String modleName;

        public PageParams(String pageName, String modleName) {
            this.pageName = pageName;
            this.modleName = modleName;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getModleName() {
            return modleName;
        }

        public void setModleName(String modleName) {
            this.modleName = modleName;
        }
    }

    public String getModelAndPageName() {
        // No separator comes between the parts; for example, module "crm" and page "home" give
        // "modelName： crmpageName： home".
        return "modelName： " + modleName + "pageName： " + pageName;
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public void hideCheckUpdateLoading() {

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the closing animation for every finish, including the delayed
        // ones after a download.
        overridePendingTransition(0, 0);
    }

    @Override
    public void isUpdate(int isUpdate) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is removed from the app list and the bus, and the dialog is dismissed so
        // its window does not outlive the activity.
        MainApp.getInstance().removeActivity(this);
        CrmEvents.safetyUnregisterEventBus(this);
        manager = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void sendMsg(String eventName, WritableMap writableMap) {
        try {
            // Every link from host to current React context is checked; if any link is missing,
            // the event is dropped and the method does nothing.
            if (MainApp.getInstance().getReactNativeHost() != null &&
                    MainApp.getInstance().getReactNativeHost().getReactInstanceManager() != null &&
                    MainApp.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext() != null) {
                MainApp.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, writableMap);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the JSON query from "page", "isRecovery" and those map entries whose values are
     * Integer, Boolean, String, Float or Double. Other types, such as Long or nested maps, are
     * skipped, and a map key "page" or "isRecovery" overwrites the built-in value. For example,
     * pageName "home" with map {id=5, tags=[...]} gives page "home", isRecovery false and id 5.
     */
    private String getParam() {
        Map<String, Object> communMap = new HashMap<>();
        communMap.clear();
        communMap.put("page", pageName);
        communMap.put("isRecovery", isRecovery);
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    try {
                        // Each value enters communMap only after json.put succeeds, so a NaN or
                        // infinite Float or Double, which JSONObject rejects, is dropped from the
                        // query.
                        if (value instanceof Integer) {
                            json.put(entry.getKey(), ((Integer) value).intValue());
                            communMap.put(entry.getKey(), value);
                        } else if (value instanceof Boolean) {
                            json.put(entry.getKey(), ((Boolean) value).booleanValue());
                            communMap.put(entry.getKey(), value);
                        } else if (value instanceof String) {
                            json.put(entry.getKey(), value.toString());
                            communMap.put(entry.getKey(), value);
                        } else if (value instanceof Float) {
                            json.put(entry.getKey(), ((Float) value).floatValue());
                            communMap.put(entry.getKey(), value);
                        } else if (value instanceof Double) {
                            json.put(entry.getKey(), ((Double) value).doubleValue());
                            communMap.put(entry.getKey(), value);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return GsonUtil.toJson(communMap);
    }


    /**
     * Callers use this to block back navigation on a non-main page.
     */
    public void setCanBack(boolean back) {
        canBack = back;
    }

    /**
     * Pass false for pages where back should close just this page instead of asking to exit the
     * app.
     */
    public void setInMainActivity(boolean isMain) {
        isMainActivity = isMain;
    }

    /**
     * The result is inverted: true means ACCESS_COARSE_LOCATION is not granted.
     */
    public boolean checkLocationPermission() {
        return !(ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED);
    }

}
