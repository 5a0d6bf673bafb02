// Stand-in for the Baidu face SDK's face tracker (not served): keeps the detection settings the app
// gives it (face size, quality check, light, head angles, liveness) for the SDK's detection.
package com.baidu.idl.face.platform;

public class FaceTracker {
    private int mMinFaceSize;
    private boolean mCheckQuality;
    private int mIllumThreshold;
    private int mPitchThreshold;
    private int mYawThreshold;
    private int mRollThreshold;
    private boolean mVerifyLive;

    public void set_min_face_size(int size) {
        mMinFaceSize = size;
    }

    public void set_isCheckQuality(boolean checkQuality) {
        mCheckQuality = checkQuality;
    }

    public void set_illum_thr(int threshold) {
        mIllumThreshold = threshold;
    }

    public void set_eulur_angle_thr(int pitch, int yaw, int roll) {
        mPitchThreshold = pitch;
        mYawThreshold = yaw;
        mRollThreshold = roll;
    }

    public void set_isVerifyLive(boolean verifyLive) {
        mVerifyLive = verifyLive;
    }
}
