/*
 * Exposes face detection to JavaScript as the "MCFace" module. setLicense initializes the face
 * SDK, open starts FaceDetectExpActivity for a result, and close finishes that screen. The
 * callback given to open is kept in a field and invoked later by the activity listener registered
 * in the constructor. That listener turns the returned extras into a map with "remindCode" and
 * "faceImage".
 */
package com.zalrelin.face;

import android.app.Activity;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.telbevik.react.bridge.utils.AppManagerUtils;

public class FaceModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    private static final int FACE_ACTIVITY_REQUEST = 10001;
    /**
     * Each open call replaces this value, and the listener invokes whichever callback was stored
     * last.
     */
    private Callback mCallback;

    public FaceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        initActivityEventListener(reactContext);
    }

    @Override
    public String getName() {
        return "MCFace";
    }

    @ReactMethod
    public void open(String msg, Callback callback) {
        this.mCallback = callback;
        try {
            Activity currentActivity = getCurrentActivity();
            // With no current activity nothing is launched, and the stored callback is not
            // invoked.
            if (currentActivity != null) {
                Intent intent = new Intent();
                intent.setClass(currentActivity, FaceDetectExpActivity.class);
                currentActivity.startActivityForResult(intent, FACE_ACTIVITY_REQUEST);
            }
        } catch (Exception ex) {
        }
    }

    @ReactMethod
    public void setLicense(String id, String file, String key) {
        try {
            if (getCurrentActivity() != null) {
                // The SDK gets the application context and a license name made of id and file
                // joined by a dot; for example, "abc" and "lic" give "abc.lic".
                FaceSDKManager.getInstance().initialize(getCurrentActivity().getApplicationContext(), key, id + "." + file);
            }
        } catch (Exception e) {
        }
    }

    private void initActivityEventListener(ReactApplicationContext reactContext) {
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                // Results for other request codes belong to other screens and are ignored here.
                if (requestCode == FACE_ACTIVITY_REQUEST) {
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        // getString with a default turns a missing or null "result" into an empty
                        // string. remindCode is the toString text of the status extra.
                        String faceImage = intent.getExtras().getString("result", "");
                        WritableMap event = Arguments.createMap();
                        event.putString("remindCode", intent.getExtras().get("status").toString());
                        event.putString("faceImage", faceImage);
                        if (mCallback != null) mCallback.invoke(event);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        WritableMap event = Arguments.createMap();
                        event.putString("remindCode", "cancel");
                        event.putString("faceImage","");
                        if (mCallback != null) mCallback.invoke(event);
                    }
                }
            }
        });
    }

    @ReactMethod
    public void close() {
        // The face screen on top closes as if the person left it: JS gets "cancel".
        Activity currentActivity = AppManagerUtils.getInstance().getCurrentActivity();
        if (currentActivity instanceof FaceDetectExpActivity) {
            currentActivity.finish();
        }
    }
}
