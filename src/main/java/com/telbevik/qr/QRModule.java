/*
 * Bridges a JavaScript call to a full-screen scanning screen and back. callQRView stores the
 * caller's promise and launches QRScanActivity for a result. A listener registered in the
 * constructor resolves that stored promise when the scan activity returns. A successful scan
 * resolves with the "result" string extra, and a cancelled scan resolves with an empty string
 * rather than rejecting. Only one promise field exists, so each call overwrites the promise kept
 * by the previous one.
 */
package com.telbevik.qr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 扫码
 */
public class QRModule extends ReactContextBaseJavaModule  {

    /**
     * Request code that ties an activity result back to this module; the listener ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CODE_QR = 4;

    private Promise mPromise;


    public QRModule(ReactApplicationContext reactContext) {
        super(reactContext);
        initActivityEventListener(reactContext);
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module among the native modules.
        return "RNReactNativeQrcodeView";
    }

    private void initActivityEventListener(ReactApplicationContext reactContext) {

        // Registered once per module instance, this listener sees results for activities started
        // from the React context, hence the request code check below.
        reactContext.addActivityEventListener(new BaseActivityEventListener() {

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_QR) {
                    if (resultCode == Activity.RESULT_OK) { //把扫描结果返回给JS
                        Bundle bundle = data.getExtras();
                        String scanResult = bundle.getString("result");
                        mPromise.resolve(scanResult);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // A cancel resolves rather than rejects, so JS receives an empty string
                        // when the user backs out of the scanner.
                        mPromise.resolve("");
                    }
                }
            }
        });
    }



    @ReactMethod
    public void callQRView(Promise promise) {
        // Stored before the null check so that both the reject below and the later activity-result
        // listener settle this same promise.
        mPromise = promise;
        Activity currentActivity = getCurrentActivity();
        try {
            if (currentActivity == null) {
                mPromise.reject("1", "Activity doesn't exist");
                return;
            }

            //进行扫描

            Intent intent = new Intent(currentActivity, QRScanActivity.class);

            // The scan result arrives later through the listener registered in the constructor,
            // not as a return value here.
            currentActivity.startActivityForResult(intent, REQUEST_CODE_QR);


        } catch (Exception e) {
            mPromise.reject(e);
        }
    }


    /**
     * Emits the named event with its parameters to JS listeners through the device event emitter
     * of the current React context.
     */
    private void sendMsg(String eventName, WritableMap params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
