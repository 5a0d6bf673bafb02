/*
 * Activity the WeChat SDK launches to deliver results. onCreate and onNewIntent both pass their
 * intent to the shared IWXAPI from Weixin, which calls back onResp. onResp reports the error code
 * to JavaScript and then finishes the activity, while onReq ignores incoming requests.
 */
package com.telbevik.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.telbevik.share.R;
import com.telbevik.share.WeixinModule;
import com.telbevik.share.wxshare.Weixin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat SDK callbacks and settles the pending promise held in WeixinModule.pendingPromise.
 */
public class McWxActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxentry);
        // getWxapi returns the static that Weixin.init sets, so init must have run in this process
        // before WeChat calls back.
        Weixin.getWxapi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        Weixin.getWxapi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        emitCallBackCode(baseResp.errCode);
        finish();
    }

    public void emitCallBackCode(int code) {
        WritableMap map = new WritableNativeMap();
        map.putInt("code", code);
        // Four codes get a message; any other code still resolves, never rejects, with only the
        // code field.
        if (code == BaseResp.ErrCode.ERR_OK) {
            map.putString("msg", "分享成功");
        }
        if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
            map.putString("msg", "分享取消");
        }
        if (code == BaseResp.ErrCode.ERR_SENT_FAILED) {
            map.putString("msg", "分享失败");
        }
        if (code == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            map.putString("msg", "分享拒绝");
        }
        // Assumes a share set pendingPromise before this response arrived.
        WeixinModule.pendingPromise.resolve(map);
        // pendingPromise is cleared after one resolve, so each promise is settled once. A new share must set it
        // again before the next response.
        WeixinModule.pendingPromise = null;
    }
}
