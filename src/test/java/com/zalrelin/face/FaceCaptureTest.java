package com.zalrelin.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.zalrelin.crm.AppTestSupport;
import com.zalrelin.crm.MainApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureTest {
    private static final String[] PERMS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final List<Object[]> callbacks = new ArrayList<>();
    private Activity host;
    private Intent started;

    @Before
    public void setUp() {
        host = AppTestSupport.startReactPage("B-CRM", "Customer", "").get();
        // 新一轮的跟踪器：前一个测试的设置不算
        ReflectionHelpers.setField(FaceSDKManager.getInstance().getFaceTracker(), "mMinFaceSize", 0);
    }

    /** JS opens the capture screen; returns it as Android starts it. */
    private FaceDetectExpActivity open() {
        AppTestSupport.js("MCFace", "open", "请正对屏幕", (Callback) callbacks::add);
        started = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FaceDetectExpActivity.class, started).setup().get();
    }

    /** The capture screen's result reaches the React screen; returns what JS's callback got. */
    private ReadableMap returnToHost(FaceDetectExpActivity face) {
        assertTrue(face.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        return (ReadableMap) callbacks.get(callbacks.size() - 1)[0];
    }

    private static int minFaceSize() {
        return ReflectionHelpers.getField(FaceSDKManager.getInstance().getFaceTracker(), "mMinFaceSize");
    }

    @Test
    public void setLicenseIsRefusedAndCloseIsCallable() {
        AppTestSupport.js("MCFace", "setLicense", "crm-face-android", "face-android", "some-key");
        assertFalse(FaceSDKManager.getInstance().isAuthorized());
        shadowOf(MainApp.getInstance()).grantPermissions(PERMS);
        TextView tips = (TextView) shadowOf(open()).getContentView();
        assertEquals("人脸识别授权失败", tips.getText().toString());
        AppTestSupport.js("MCFace", "close");
    }

    @Test
    public void completedCaptureReturnsStatusAndBestImage() {
        shadowOf(MainApp.getInstance()).grantPermissions(PERMS);
        FaceDetectExpActivity face = open();
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", "/9j/4AAQSkZJRgABAQ==");
        face.onDetectCompletion(FaceStatusEnum.OK, "采集成功", images);
        ReadableMap result = returnToHost(face);
        assertEquals("OK", result.getString("remindCode"));
        assertEquals("/9j/4AAQSkZJRgABAQ==", result.getString("faceImage"));
    }

    @Test
    public void timeoutAndLeavingReturnTheirStatus() {
        shadowOf(MainApp.getInstance()).grantPermissions(PERMS);
        FaceDetectExpActivity face = open();
        face.onDetectCompletion(FaceStatusEnum.Error_LivenessTimeout, "超时", new HashMap<>());
        ReadableMap result = returnToHost(face);
        assertEquals("Error_LivenessTimeout", result.getString("remindCode"));
        assertEquals("", result.getString("faceImage"));

        face = open();
        face.onBackPressed();
        result = returnToHost(face);
        assertEquals("cancel", result.getString("remindCode"));
        assertEquals("", result.getString("faceImage"));
    }

    @Test
    public void trackerIsSetUpOnceThePermissionsAreGranted() {
        FaceDetectExpActivity face = open();
        assertArrayEquals(PERMS, shadowOf(face).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, minFaceSize());

        // 永久拒绝一项：不再询问，也不开始
        int[] oneDenied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        face.onRequestPermissionsResult(100, PERMS, oneDenied);
        assertEquals(0, minFaceSize());

        shadowOf(MainApp.getInstance()).grantPermissions(PERMS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        face.onRequestPermissionsResult(100, PERMS, granted);
        assertEquals(400, minFaceSize());
        assertTrue(ReflectionHelpers.<Boolean>getField(FaceSDKManager.getInstance().getFaceTracker(), "mVerifyLive"));
    }
}
