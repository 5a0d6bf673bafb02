/*
 * Drives the face-capture screen from the JS side through the "MCFace" module on a React page,
 * then checks that the screen's result reaches the JS callback as a cancel with an empty image.
 * open() keeps the intent the host started for result, and assertCancelReturned uses it to hand
 * the capture screen's result back to the host, so open() must run first in each test.
 */
package com.zalrelin.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.zalrelin.crm.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureTest {
    /**
     * Each entry is the argument array of one JS callback call, collected through callbacks::add;
     * the newest entry is the one checked.
     */
    private final List<Object[]> callbacks = new ArrayList<>();
    private Activity host;
    private Intent started;

    @Before
    public void setUp() {
        host = AppTestSupport.startReactPage("B-CRM", "Customer", "").get();
    }

    /** JS opens the capture screen; returns it as Android starts it. */
    private FaceDetectExpActivity open() {
        AppTestSupport.js("MCFace", "open", "请正对屏幕", (Callback) callbacks::add);
        // The capture screen is started for result from the React host, which is why its result
        // later goes back through the host.
        started = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FaceDetectExpActivity.class, started).setup().get();
    }

    /** The capture screen's result reaches the React screen; asserts JS's callback got cancel. */
    private void assertCancelReturned(FaceDetectExpActivity face) {
        assertTrue(face.isFinishing());
        // This hands the finished screen's result to the host, which turns it into the JS callback
        // call read below.
        shadowOf(host).receiveResult(started, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        ReadableMap result = (ReadableMap) callbacks.get(callbacks.size() - 1)[0];
        assertEquals("cancel", result.getString("remindCode"));
        assertEquals("", result.getString("faceImage"));
    }

    @Test
    public void setLicenseIsRefusedAndTheRefusalStaysUntilLeft() {
        AppTestSupport.js("MCFace", "setLicense", "crm-face-android", "face-android", "some-key");
        assertFalse(FaceSDKManager.getInstance().isAuthorized());
        FaceDetectExpActivity face = open();
        TextView tips = (TextView) shadowOf(face).getContentView();
        assertEquals("人脸识别授权失败", tips.getText().toString());
        // Running pending main-thread work and still not finishing shows the refusal keeps the
        // screen open.
        AppTestSupport.idle();
        assertFalse(face.isFinishing());
        // Leaving by back is what ends the refused screen, and it reports a cancel.
        face.onBackPressed();
        assertCancelReturned(face);
    }

    @Test
    public void closeClosesTheFaceScreen() {
        FaceDetectExpActivity face = open();
        // A close call from JS finishes the screen with no user action.
        AppTestSupport.js("MCFace", "close");
        assertCancelReturned(face);
    }
}
