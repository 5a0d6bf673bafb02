// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): the
// login authorisation DingTalk answers with a code.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class SendAuth {
    public static final int TYPE = 100;

    public static class Resp extends BaseResp {
        private static final String EXTRA_CODE = "_dd_auth_code";

        public String code;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(EXTRA_CODE);
        }
    }
}
