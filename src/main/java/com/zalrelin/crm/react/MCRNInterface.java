/*
 * Native module exposed to React Native JavaScript under the name MCRNInterface. Its @ReactMethod
 * entry points navigate pages, pass flags to the hosting activity, handle an advertisement screen,
 * start the update check, exit the app and take screenshots. Most methods first fetch the current
 * activity and do nothing when there is none. Navigation stores parameters in the static pageParam
 * of an IPage.PageName entry before that page is started. showAdvertise and dissmissAdvertise
 * share the isShowAdvertise flag, while jieping and deleteJiePing share one fixed file path.
 */
package com.zalrelin.crm.react;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.base.BaseActivity;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.ui.activity.WebViewActivity;
import com.zalrelin.crm.ui.pagerouter.IPage;
import com.reactlibrary.CheckGPSApk;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class MCRNInterface extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactApplicationContext;
    /**
     * Set by showAdvertise, then read and cleared by dissmissAdvertise. It lives on this module
     * instance, so it persists between separate JS calls.
     */
    private boolean isShowAdvertise = false;
    public MCRNInterface(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return "MCRNInterface";
    }

    /**
     * A title is used only when isShowTitle is true and obj has a title key. A null obj or a null
     * title value throws, and the exception is reported to MobclickAgent rather than returned to
     * JS. If the activity is neither BaseActivity nor BaseReactActivity, pageParam is still set
     * but no page opens.
     */
    @ReactMethod
    public void jumpToWebViewWithUrl(String url,boolean isShowTitle, ReadableMap obj) {

        final Activity activity = getCurrentActivity();

        if (activity != null) {
            try {
                HashMap<String, Object> hashMap =obj.toHashMap();
                if(isShowTitle && hashMap.containsKey("title")){
                    String title = hashMap.get("title").toString();
                    IPage.PageName.webview.pageParam = new WebViewActivity.PageParams(url,title);
                }else {
                    IPage.PageName.webview.pageParam = new WebViewActivity.PageParams(url);
                }

                if(activity instanceof BaseActivity){
                    ((BaseActivity)(activity)).appStartPage(IPage.PageName.webview);
                }else if(activity instanceof BaseReactActivity){
                    ((BaseReactActivity)(activity)).appStartPage(IPage.PageName.webview);
                }
            } catch (Exception e) {
                if (activity != null) {
                    MobclickAgent.reportError(activity, e);
                }
            }
        }
    }

    @ReactMethod
    public void showLoginVC() {

    }

    /**
     * Only a BaseReactActivity receives the flag; any other activity type ignores the call.
     */
    @ReactMethod
    public void setCanBack(boolean back) {
        final Activity activity = getCurrentActivity();

        if (activity != null) {
            try {
                if(activity instanceof  BaseReactActivity){
                    ((BaseReactActivity) (activity)).setCanBack(back);
                }
            } catch (Exception e) {
                if (activity != null) {
                    MobclickAgent.reportError(activity, e);
                }
            }
        }
    }

    /**
     * Forwarded to BaseReactActivity only, in the same way as setCanBack.
     */
    @ReactMethod
    public void setIsMainActivity(boolean isMain) {
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            try {
                if(activity instanceof BaseReactActivity){
                    ((BaseReactActivity)(activity)).setInMainActivity(isMain);
                }
            } catch (Exception e) {
                if (activity != null) {
                    MobclickAgent.reportError(activity, e);
                }
            }
        }
    }

    /**
     * Hands the map from JS and the current activity to CheckGPSApk and returns its result through
     * the callback.
     */
    @ReactMethod
    public void checkGpsApkWithList(ReadableMap obj, Callback callback) {
        HashMap<String, Object> hashMap = obj.toHashMap();
        callback.invoke(CheckGPSApk.isInstallGPSApp(hashMap,getCurrentActivity()));
    }

    @ReactMethod
    public void reStartApp(String tab){
        final Activity activity = getCurrentActivity();
        if(activity != null){
            IPage.PageName.myreact.pageParam = new BaseReactActivity.PageParams("",tab);
            Intent intent = new Intent(activity, BaseReactActivity.class);
            // The parameters are kept both in the static pageParam and as JSON in the intent
            // extra, so they travel with the intent.
            intent.putExtra("pageParams",GsonUtil.toJson(IPage.PageName.myreact.pageParam));
            intent.putExtra("isRestart",true);
            // With CLEAR_TOP, if BaseReactActivity is already in the task, the activities above it
            // are closed and the intent is delivered to that instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    @ReactMethod
    public void dissmissAdvertise(){
        final Activity activity = getCurrentActivity();
        if(activity != null){
            // If showAdvertise ran earlier, the current screen is simply closed. Otherwise the
            // React screen is opened with the fixed tab value, then the current activity finishes.
            // This branch sets no CLEAR_TOP flag, unlike reStartApp.
            if(isShowAdvertise){
                getCurrentActivity().finish();
            }else{
                IPage.PageName.myreact.pageParam = new BaseReactActivity.PageParams("","B-CRM");
                Intent intent = new Intent(activity, BaseReactActivity.class);
                intent.putExtra("pageParams",GsonUtil.toJson(IPage.PageName.myreact.pageParam));
                intent.putExtra("isRestart",true);

                activity.startActivity(intent);
                getCurrentActivity().finish();
            }
            // Cleared after either branch, so the next dismissal takes the opening branch unless
            // showAdvertise runs again.
            isShowAdvertise = false;
        }
    }

    @ReactMethod
    public void showAdvertise(){
        try {
            if(getCurrentActivity() != null ) {
                // The flag is set only while an activity exists.
                isShowAdvertise = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void checkAppUpdate(){
        final Activity activity = getCurrentActivity();
        if(activity != null && activity instanceof BaseReactActivity){
            // React methods are invoked off the UI thread, so the update engine is started on the
            // UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseReactActivity)(activity)).initAppUpdateEngine();
                }
            });
        }
    }

    @ReactMethod
    public void exitApp(){
        // Leaves all exit handling to MainApp.
        MainApp.getInstance().exit();
    }
    /*
     * 截屏
     */
    @ReactMethod
    public void jieping(Promise promise){
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // No window to capture: resolves "" as a failed write does.
            promise.resolve("");
            return;
        }
        // Captures the window's decor view through its drawing cache and copies the result into a
        // new Bitmap.
        View view  = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(false);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        if (null != bitmap) {
                try {
                    // Uses a fixed path at the external storage root, so each capture overwrites
                    // the previous one and deleteJiePing removes the same file. The promise
                    // resolves with this path, or with an empty string if writing throws.
                    String imagePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                            + "screenshot.png";

                    File file = new File(imagePath);
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value 100 has no effect.
                        // try-with-resources closes the stream even when compress or flush throws.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    }
                    promise.resolve(imagePath);
                } catch (Exception e ) {
                    promise.resolve("");
                }
        }

    }
    /*
     * 删除截屏文件
     */
    @ReactMethod
    public void deleteJiePing(){
        // Same path that jieping writes. The result of delete is not returned to JS.
        String imagePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                + "screenshot.png";
        File file = new File(imagePath);
        if(file.exists()) {
            file.delete();
        }
    }

}
