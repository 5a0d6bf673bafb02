// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): the
// message shared, a title and content around one media object (text, image, web page).
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDMediaMessage {
    public static final String EXTRA_TITLE = "_dd_message_title";
    public static final String EXTRA_CONTENT = "_dd_message_content";
    public static final String EXTRA_OBJECT_TYPE = "_dd_object_type";

    public String mTitle;
    public String mContent;
    public IMediaObject mMediaObject;

    public interface IMediaObject {
        /** The kind of object, as DDMediaMessage carries it. */
        int type();

        boolean checkArgs();

        void toBundle(Bundle bundle);
    }

    boolean checkArgs() {
        return mMediaObject != null && mMediaObject.checkArgs();
    }

    void toBundle(Bundle bundle) {
        bundle.putString(EXTRA_TITLE, mTitle);
        bundle.putString(EXTRA_CONTENT, mContent);
        bundle.putInt(EXTRA_OBJECT_TYPE, mMediaObject.type());
        mMediaObject.toBundle(bundle);
    }
}
