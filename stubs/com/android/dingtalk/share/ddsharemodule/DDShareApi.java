// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): the
// DingTalk client is another app on the device. Installed means its package is installed; a
// request goes to it as an intent carrying the request's bundle, this app's id and where to answer
// (the app's ddshare.DDShareActivity); its answer comes back as an intent read by handleIntent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

class DDShareApi implements IDDShareApi {

    /** DingTalk's package on the device. */
    static final String DD_PACKAGE = "com.alibaba.android.rimet";
    static final String ACTION_SHARE = "com.alibaba.android.rimet.action.SHARE";
    static final String ACTION_SHARE_TO_DING = "com.alibaba.android.rimet.action.SHARE_TO_DING";
    static final String EXTRA_APP_ID = "_dd_app_id";
    static final String EXTRA_APP_PACKAGE = "_dd_app_package";
    static final String EXTRA_CALLBACK_CLASS = "_dd_callback_class";

    private final Context context;
    private final String appId;

    DDShareApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isDDAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        return send(ACTION_SHARE, req);
    }

    @Override
    public boolean sendReqToDing(BaseReq req) {
        return send(ACTION_SHARE_TO_DING, req);
    }

    private boolean send(String action, BaseReq req) {
        if (req == null || !req.checkArgs() || !isDDAppInstalled()) {
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent(action);
        intent.setPackage(DD_PACKAGE);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra(EXTRA_CALLBACK_CLASS, context.getPackageName() + ".ddshare.DDShareActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
        if (intent == null || handler == null || intent.getExtras() == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        int type = extras.getInt(BaseResp.EXTRA_TYPE, 0);
        if (type == 0 || !extras.containsKey(BaseResp.EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new SendMessageToDD.Resp();
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
