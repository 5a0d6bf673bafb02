// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): the API
// an app holds to talk to the DingTalk client installed on the device.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {

    /** True when DingTalk's package is installed on the device. */
    boolean isDDAppInstalled();

    /** Sends the request to DingTalk to share into a chat; false when it can't go out. */
    boolean sendReq(BaseReq req);

    /** Sends the request to DingTalk to share as a DING; false when it can't go out. */
    boolean sendReqToDing(BaseReq req);

    /** Reads DingTalk's answer from the intent it opened this app with and hands it to the handler. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
