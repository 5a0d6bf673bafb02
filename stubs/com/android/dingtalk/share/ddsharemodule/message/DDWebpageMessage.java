// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): a web
// page link to share.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public static final int TYPE = 3;
    public static final String EXTRA_URL = "_dd_webpage_url";

    public String mUrl;

    @Override
    public int type() {
        return TYPE;
    }

    @Override
    public boolean checkArgs() {
        return mUrl != null && mUrl.length() > 0;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString(EXTRA_URL, mUrl);
    }
}
