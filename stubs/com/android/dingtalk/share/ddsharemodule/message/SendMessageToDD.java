// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): sharing
// a message through DingTalk, and DingTalk's answer.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class SendMessageToDD {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public DDMediaMessage mMediaMessage;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return mMediaMessage != null && mMediaMessage.checkArgs();
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            mMediaMessage.toBundle(bundle);
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
