// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): a
// request to DingTalk, carried to it in an intent's bundle.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public abstract class BaseReq {
    public static final String EXTRA_TYPE = "_dd_command_type";

    public abstract int getType();

    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        bundle.putInt(EXTRA_TYPE, getType());
    }
}
