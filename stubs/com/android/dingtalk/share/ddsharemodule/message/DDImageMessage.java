// Stand-in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule, not served): an
// image to share, as a URL DingTalk fetches or as the image's bytes.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public static final int TYPE = 2;
    public static final String EXTRA_IMAGE_URL = "_dd_image_url";
    public static final String EXTRA_IMAGE_DATA = "_dd_image_data";

    public String mImageUrl;
    public byte[] mImageData;

    @Override
    public int type() {
        return TYPE;
    }

    @Override
    public boolean checkArgs() {
        return (mImageUrl != null && mImageUrl.length() > 0)
                || (mImageData != null && mImageData.length > 0);
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString(EXTRA_IMAGE_URL, mImageUrl);
        bundle.putByteArray(EXTRA_IMAGE_DATA, mImageData);
    }
}
