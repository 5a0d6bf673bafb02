// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): the
// receiver of requests and answers that DingTalk sends back to the app.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public interface IDDAPIEventHandler {
    void onReq(BaseReq baseReq);

    void onResp(BaseResp baseResp);
}
