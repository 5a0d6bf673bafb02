// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): DingTalk's
// answer to a request, carried back to the app in an intent's bundle.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String EXTRA_TYPE = BaseReq.EXTRA_TYPE;
    public static final String EXTRA_ERR_CODE = "_dd_err_code";
    public static final String EXTRA_ERR_STR = "_dd_err_str";

    /** 0 success, -2 the user cancelled, other values a failure. */
    public int mErrCode;
    public String mErrStr;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        mErrCode = bundle.getInt(EXTRA_ERR_CODE);
        mErrStr = bundle.getString(EXTRA_ERR_STR);
    }
}
