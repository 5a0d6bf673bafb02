/*
 * Receives the result of Utils.getImage: a Bitmap in onFinish or the exception in onError.
 */
package com.telbevik.share.utils;

import android.graphics.Bitmap;

public interface HttpCallBackListener {
    void onFinish(Bitmap bitmap);
    void onError(Exception e);
}
