// Stand-in for the Baidu face SDK's FaceSDKManager (com.baidu.idl.face.platform, not served): the
// SDK's licence check and its one face tracker. The licence check stays in force: this stand-in has
// no way to verify a Baidu licence, so it accepts no key and no licence file.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class FaceSDKManager {
    private static final String TAG = "FaceSDKManager";
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private final FaceTracker mFaceTracker = new FaceTracker();
    private boolean mAuthorized;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Checks the licence (key and licence file in the app's assets); nothing passes here. */
    public void initialize(Context context, String licenseID, String licenseFileName) {
        mAuthorized = false;
        try {
            context.getAssets().open(licenseFileName).close();
            // 没有百度的验签数据，授权文件无法通过校验
            Log.e(TAG, "licence not verified: " + licenseFileName);
        } catch (IOException e) {
            Log.e(TAG, "licence file not found: " + licenseFileName);
        }
    }

    /** Whether a licence has passed the check. */
    public boolean isAuthorized() {
        return mAuthorized;
    }

    public FaceTracker getFaceTracker() {
        return mFaceTracker;
    }
}
