/*
 * Receives the callback intent from the DingTalk share SDK: onCreate builds an API object with
 * DingDing.APP_ID and hands the launching intent to handleIntent, with this activity as the event
 * handler. Auth responses are only shown as toasts. Every other response becomes a map with code
 * and msg that resolves DingDingModule.pendingPromise, which is then cleared. onResp always ends
 * with finish().
 */
package com.telbevik.share.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.telbevik.share.DingDingModule;
import com.telbevik.share.dingding.DingDing;

/**
 * 钉钉分享回调类
 */
public class McDDShareActivity extends Activity implements IDDAPIEventHandler {
    private IDDShareApi mIDDShareApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK exceptions are caught and printed so onCreate itself does not throw.
        try{
            mIDDShareApi = DDShareApiFactory.createDDShareApi(this, DingDing.APP_ID, false);
            mIDDShareApi.handleIntent(this.getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        int errCode= baseResp.mErrCode;
        // 100: auth response; 0: success; -2: user cancelled
        if (baseResp.getType() == 100 && baseResp instanceof SendAuth.Resp) {

            // The cast is guarded by the instanceof check above.
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            switch (errCode) {
                case 0:
                    // The auth code appears only in the toast and is not passed on elsewhere.
                    result = "授权成功，授权码为:" + authResp.code;
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    result = "授权取消";
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    result = "授权异常" + baseResp.mErrStr;
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    break;
            }
        }else{
            // The value for JavaScript keeps the raw code, e.g. a cancel gives {code: -2, msg:
            // "分享取消"}; any code other than 0 or -2 gets the failure message.
            WritableMap map=new WritableNativeMap();
            map.putInt("code",errCode);
            switch (errCode){
                case 0:
                    map.putString("msg","分享成功");
                    break;
                case -2:
                    map.putString("msg","分享取消");
                    break;
                default:
                    map.putString("msg","分享失败");
                    break;
            }
            DingDingModule.pendingPromise.resolve(map);
            // Cleared so a later response cannot resolve the same promise again; the next share
            // call sets a new one.
            DingDingModule.pendingPromise=null;
        }
        finish();
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

}
