/*
 * Runs face detection on top of the platform FaceDetectActivity and returns the outcome as an
 * activity result. onCreate asks for camera, phone-state and storage permissions, and init
 * configures the face tracker only once all of them are held. onDetectCompletion puts "result" and
 * "status" extras on success or timeout and closes the screen, and FaceModule reads them back.
 */
package com.zalrelin.face;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FaceDetectExpActivity extends FaceDetectActivity {

    public String[] perm = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(perm);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Sets options on the tracker held by the FaceSDKManager singleton, so they stay on that
     * shared instance; only the permission paths below call this method.
     */
    private void init() {
        FaceSDKManager.getInstance().getFaceTracker().set_min_face_size(400);
        FaceSDKManager.getInstance().getFaceTracker().set_isCheckQuality(true);
        FaceSDKManager.getInstance().getFaceTracker().set_illum_thr(20);
        FaceSDKManager.getInstance().getFaceTracker().set_eulur_angle_thr(20, 20, 20);
        FaceSDKManager.getInstance().getFaceTracker().set_isVerifyLive(true);
    }

    @Override
    public void saveImage(HashMap<String, String> base64ImageCrop) {

    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCrop) {
        super.onDetectCompletion(status, message, base64ImageCrop);
        // Both success and timeout report RESULT_OK, so FaceModule reads the extras either way.
        // Only the timeout branch sends an empty "result". Other statuses leave the activity open.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Intent intent = new Intent();
            // The success image is the "bestImage0" entry of the crop map; if that key is absent,
            // "result" carries null.
            intent.putExtra("result", base64ImageCrop.get("bestImage0"));
            intent.putExtra("status", status);
            setResult(RESULT_OK, intent);
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout || status == FaceStatusEnum.Error_LivenessTimeout || status == FaceStatusEnum.Error_Timeout) {
            Intent intent = new Intent();
            intent.putExtra("status", status);
            intent.putExtra("result", "");
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> permissionList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();
        // Granted permissions are counted. A denied one is kept for retry only while Android would
        // still show a rationale, so permissions refused with "don't ask again" are not asked for
        // again.
        for(int i = 0; i<permissions.length; i++){
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                deniedList.add(permission);
            }
        }
        // Example: three are asked for, two are granted and one is denied with a rationale; only
        // that one is requested again, and init does not run this round.
        if(!deniedList.isEmpty()) {
            String[] deniedPermissions = new String[deniedList.size()];
            deniedList.toArray(deniedPermissions);
            this.requestPermissions(deniedPermissions);
        }
        // init runs only when every permission in this answer was granted. On the retry above, the
        // one-permission answer gives size 1 equal to length 1, so init runs then. isEmpty keeps
        // an empty answer from counting.
        if (!permissionList.isEmpty() && permissionList.size() == permissions.length) {
            this.init();
        }
    }
    /**
     * One-argument overload, separate from Activity's own requestPermissions: it asks through
     * EasyPermissions with request code 100 when any permission is missing, and otherwise
     * configures the tracker at once.
     */
    public void requestPermissions(String[] permissions) {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "应用程序正常运行需要开启以下权限，去开启？", 100, permissions);
        }else{
            this.init();
        }
    }
}
