// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): a text
// to share.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDTextMessage implements DDMediaMessage.IMediaObject {
    public static final int TYPE = 1;
    public static final String EXTRA_TEXT = "_dd_text";

    public String mText;

    @Override
    public int type() {
        return TYPE;
    }

    @Override
    public boolean checkArgs() {
        return mText != null && mText.length() > 0;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString(EXTRA_TEXT, mText);
    }
}
