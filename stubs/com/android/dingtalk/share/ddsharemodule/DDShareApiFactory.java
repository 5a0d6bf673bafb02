// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): makes
// the API that talks to the DingTalk client on the device.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public class DDShareApiFactory {

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new DDShareApi(context, appId);
    }
}
