/*
 * Shows a URL in a WebViewFrame, with an optional title bar. The URL, title and POST flag come
 * from a sticky IntentEvent carrying JSON, or otherwise from page params already held by the base
 * class. The first delivery that sets a URL triggers load, and later deliveries are ignored.
 * Lifecycle calls, back presses and activity results are forwarded to the frame.
 */
package com.zalrelin.crm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalrelin.crm.R;
import com.zalrelin.crm.base.Arch;
import com.zalrelin.crm.base.BaseActivity;
import com.zalrelin.crm.base.CrmEvents;
import com.zalrelin.crm.ui.pagerouter.IPage;
import com.zalrelin.crm.ui.widget.WebViewFrame;
import com.zalrelin.crm.ui.widget.WebViewWidget;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;

import org.greenrobot.eventbus.Subscribe;

@Arch(layout = R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.web_view_frame)
    WebViewFrame webViewFrame;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_web_title)
    TextView tvWebTitle;

    String url;
    String title;
    /**
     * Starts at false so that unboxing it in load cannot meet null; it changes only when the
     * params carry a non-null flag.
     */
    Boolean postMethod = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    void init() {
        webViewFrame.setActivity(this);
        // The frame's JavaScript back callback closes the activity.
        webViewFrame.setJsBackFun(new WebViewWidget.IjsInvoke() {
            @Override
            public void jsInvoke() {
                finish();
            }
        });
    }

    protected void load() {
        // A null or empty title hides the whole title bar.
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            tvWebTitle.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }

        // With no URL there is nothing to show, so the activity closes.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            webViewFrame.setUrl(url);
            // Both branches use the URL just passed to setUrl; true selects postUrl, and false
            // selects loadUrl.
            if (postMethod) {
                webViewFrame.postUrl();
            } else {
                webViewFrame.loadUrl();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewFrame.onWebResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webViewFrame.onWebPause();
    }

    @OnClick(R.id.img_back)
    void goBack() {
        webViewFrame.onWebBackPressed();
    }

    @OnClick(R.id.img_back_return)
    void doFinish() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webViewFrame.onWebActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the frame alone decides what the back key does.
        webViewFrame.onWebBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webViewFrame != null) {
            webViewFrame.onWebDestroy();
        }
    }

    /**
     * 处理页面参数事件，只加载一次
     */
    @Subscribe(sticky = true)
    public void StickyEvent(CrmEvents.IntentEvent event) {
        // A sticky event is delivered again on every registration, so once a URL is set the method
        // returns and the page is not reloaded.
        if (url != null && url.length() > 0) {
            return;
        }

        // JSON in the event replaces the stored params; if the params are empty, whatever
        // getPageParams already held is used.
        if (event != null && event.getParams() != null && event.getParams().length() > 0) {
            this.pageParams = GsonUtil.fromJson(event.getParams(), PageParams.class);
        }

        PageParams pageParams = (PageParams) getPageParams();
        if (pageParams != null) {
            url = pageParams.getUrl();
            title = pageParams.getTitle();
            // A null flag keeps the default false. For example, PageParams("x") leaves postMethod
            // null, so the page loads with loadUrl.
            if (pageParams.postMethod != null) {
                postMethod = pageParams.getPostMethod();
            }
        }
        // load runs even when no params were found; url is then null, so the activity finishes.
        load();
    }

    /**
     * Carries the URL, an optional title and an optional POST flag; the two shorter constructors
     * leave the flag null, which the activity treats as false.
     */
    public static class PageParams extends IPage.IPageParams {
        String url;
        String title;
        Boolean postMethod;

        public PageParams(String url) {
            this.url = url;
        }

        public PageParams(String url,String title) {
            this.url = url;
            this.title = title;
        }

        public PageParams(String url,String title, boolean postMethod) {
            this.url = url;
            this.title = title;
            this.postMethod = postMethod;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Boolean getPostMethod() {
            return postMethod;
        }

        public void setPostMethod(Boolean postMethod) {
            this.postMethod = postMethod;
        }
    }
}
