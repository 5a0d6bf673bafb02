/*
 * Turns numeric page ids and JSON arguments into page names, builds intents for them and starts
 * the target screens. A route runs in two steps that share state. First, getPageName parses the
 * JSON into a parameter object stored on the enum constant. Then getPageIntent reads that object,
 * clears it, serializes it into the intent and posts it as a sticky EventBus event. The start
 * methods build the intent, then start it from the page's activity, or restart the app when the
 * page has no activity; exceptions during a start are caught and logged.
 */
package com.zalrelin.crm.ui.pagerouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.base.CrmEvents;
import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.ui.activity.SpeechActivity;
import com.zalrelin.crm.ui.activity.WebViewActivity;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;
import com.zalrelin.crm.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PageRouter {
    Context mContext;

    public PageRouter(Context context) {
        mContext = context;
    }

    /**
     * Module ids accepted by getPageName; an id with no case there, such as PAGE_LOGIN, yields
     * null, and jump2Page then does nothing.
     */
    public static final int PAGE_LOGIN = 1;
    public static final int PAGE_WEB = 6;
    public static final int PAGE_RN = 3;
    public static final int PAGE_QR = 9;
    public static final int PAGE_VISIT_MAP_ADDRESS = 14;
    public static final int PAGE_SPEECH = 15;


    public void jump2Page(int pageID, IPage page, String moduleParams) {

        IPage.PageName pageName = getPageName(pageID, moduleParams);
        if (pageName != null) {
            appStartPage(pageName, page);
        }

    }


    public IPage.PageName getPageName(int moduleId, String moduleParams) {
        LogUtils.e("html start page " + moduleId + " with args\n" + moduleParams);
        IPage.PageName pageName = null;
        // Class that Gson parses into: the base IPageParams is kept for the qr, speech and
        // visit-map routes, while the react and web routes get their own subclasses. For example,
        // id 6 with a JSON object parses into WebViewActivity.PageParams attached to webview.
        Class PageClazz = IPage.IPageParams.class;
        switch (moduleId) {
            case PAGE_RN:
                PageClazz = BaseReactActivity.PageParams.class;
                pageName = IPage.PageName.myreact;
                break;
            case PAGE_QR:
                pageName = IPage.PageName.qr_scan;
                break;
            case PAGE_WEB:
                PageClazz = WebViewActivity.PageParams.class;
                pageName = IPage.PageName.webview;
                break;

            case PAGE_SPEECH:
                pageName = IPage.PageName.speech;
                break;
            case PAGE_VISIT_MAP_ADDRESS:
                pageName = IPage.PageName.visit_map_address;
                break;

        }
        if (pageName != null) {
            // Gson returns null for null or empty input, leaving pageParam null; a second
            // getPageName for the same name before getPageIntent overwrites the first arguments.
            pageName.pageParam = (IPage.IPageParams) new Gson().fromJson(moduleParams, PageClazz);

        }
        return pageName;
    }

    public Intent getPageIntent(IPage.PageName pageName, IPage page) {

        IPage.IPageParams pageParams = pageName.pageParam;
        // Clearing consumes the arguments, so a later route to the same page without a new
        // getPageName does not reuse them.
        pageName.pageParam = null;
        Intent intent = new Intent();

        switch (pageName) {
            case webview:
                intent.setClass(mContext, WebViewActivity.class);
                break;

            case myreact:
                intent.setClass(mContext, BaseReactActivity.class);
                break;


            // Dial builds an implicit ACTION_DIAL intent whose number is read from the url field,
            // and only when the parameters are WebViewActivity.PageParams; otherwise the intent
            // stays empty.
            case dial:
                if (pageParams instanceof WebViewActivity.PageParams) {
                    String phone = ((WebViewActivity.PageParams) pageParams).getUrl();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                }
                break;
            case speech:
                intent.setClass(mContext, SpeechActivity.class);
                break;


        }

        // The same JSON goes into the pageParams extra and, when non-empty, into a sticky event,
        // so a subscriber that registers after the screen starts still receives the latest
        // arguments.
        String json = GsonUtil.toJson(pageParams);
        intent.putExtra("pageParams", json);

        if (json != null && json.length() > 0) {
            EventBus.getDefault().postSticky(new CrmEvents.IntentEvent(json));
        }
        // Without an activity the start goes through a non-activity context, which requires
        // NEW_TASK.
        if (page.getPageActivity() == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    public void appStartPage(IPage.PageName pageName, IPage page) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Building the intent first consumes pageParam and posts the sticky event,
                    // even when checkAppRun then restarts the app instead of starting this intent.
                    final Intent fIntent = getPageIntent(pageName, page);
                    checkAppRun(page.getPageActivity() == null, new Runnable() {
                        @Override
                        public void run() {
                            if (page.getPageActivity() == null) {
                                mContext.startActivity(fIntent);
                            } else {
                                page.getPageActivity().startActivity(fIntent);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        };
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            runnable.run();
        } else {
            runInMain(runnable);
        }
    }


    public void appStartPageForResult(final Activity activity, final IPage.PageName pageName, final IPage page, final int requestCode, final Bundle options) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A null options bundle selects the two-argument overload.
                    if (options == null) {
                        activity.startActivityForResult(getPageIntent(pageName, page), requestCode);
                    } else {
                        activity.startActivityForResult(getPageIntent(pageName, page), requestCode, options);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        };
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            runnable.run();
        } else {
            runInMain(runnable);
        }
    }

    void runInMain(Runnable runnable) {
        runnable.run();
    }


    /**
     * When startMainActivityFirst is true the runnable is not run at all; the app is restarted
     * instead.
     */
    private void checkAppRun(boolean startMainActivityFirst, Runnable runnable) {
        if (startMainActivityFirst) {
            restartApplication();
        } else {
            runnable.run();
        }
    }


    /**
     * Adds NEW_TASK to the intent's flags, because mContext may not be an activity. Returns false
     * if the start throws.
     */
    public boolean jump2OtherPage(final Intent intent) {

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }


    /**
     * Unlike jump2OtherPage, no flag is added because an activity starts the intent within its own
     * task; returns false if the start throws.
     */
    public boolean jump2OtherPageForResult(final Activity activity, final Intent intent, final int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }


    /**
     * Calls MainApp's exit, then starts the package's own launch intent with CLEAR_TOP, to which
     * jump2OtherPage adds NEW_TASK.
     */
    public void restartApplication() {
        MainApp.getInstance().exit();

        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        jump2OtherPage(intent);

    }


}
