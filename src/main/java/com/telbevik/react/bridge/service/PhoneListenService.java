/*
 * Background service that watches the phone's call state and pushes each change to JS as a map
 * with a single state key. On creation it registers a PhoneStateListener for call-state changes
 * and a broadcast receiver for new outgoing calls; on destruction it unregisters both. The
 * listener maps offhook, ringing and idle to Connected, Incoming and Disconnected, and the
 * receiver reports Dialing. Every event goes out through the MCEventEmitter singleton.
 */
package com.telbevik.react.bridge.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.telbevik.react.bridge.utils.LogUtils;
import com.telbevik.react.bridge.utils.MCEventEmitter;

public class PhoneListenService extends Service {
    private TelephonyManager mTelephonyManager;
    private MyPhoneStateListener myPhoneStateListener;
    private InnerOutCallReceiver mInnerOutCallReceiver;
    /**
     * Stays 0 until the first idle state arrives, then becomes 1 and stays there; only the first
     * idle state is dropped.
     */
    private int disconnectedSum;

    private static final String tag = "PhoneListenService";

    private static final String DIALING = "Dialing";

    private static final String INCOMING = "Incoming";

    private static final String CONNECTED = "Connected";

    private static final String DISCONNECTED = "Disconnected";


    @Override
    public void onCreate() {
        disconnectedSum = 0;
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        myPhoneStateListener = new MyPhoneStateListener();
        // Registers for call-state callbacks only; onDestroy must undo this with LISTEN_NONE.
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        mInnerOutCallReceiver = new InnerOutCallReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(mInnerOutCallReceiver, filter);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: returning null means clients cannot bind to it.
        return null;
    }


    @Override
    public void onDestroy() {
        // The null checks guard against onDestroy running when onCreate did not get as far as
        // assigning these fields.
        if (mTelephonyManager != null && myPhoneStateListener != null) {
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mInnerOutCallReceiver != null) {
            unregisterReceiver(mInnerOutCallReceiver);
        }
        super.onDestroy();
    }


    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            WritableMap map = Arguments.createMap();
            switch (state) {
                // OFFHOOK covers an answered incoming call as well as an active outgoing call.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtils.e(tag, "接听===============>");
                    map.putString("state", CONNECTED);
                    MCEventEmitter.getInstance().emitCall(map);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtils.e(tag, "响铃:===============>" + incomingNumber);
                    map.putString("state", INCOMING);
                    MCEventEmitter.getInstance().emitCall(map);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtils.e(tag, "挂断===============>");
                    map.putString("state", DISCONNECTED);
                    //首次收到的挂断状态不发送
                    if (disconnectedSum == 0) {
                        disconnectedSum++;
                    } else {
                        MCEventEmitter.getInstance().emitCall(map);
                    }
                    break;

            }
        }
    }


    class InnerOutCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultData holds the outgoing number for this broadcast; it is only logged, not
            // sent to JS.
            LogUtils.e(tag, "outPhone:" + getResultData());
            WritableMap map = Arguments.createMap();
            map.putString("state", DIALING);
            MCEventEmitter.getInstance().emitCall(map);
        }

    }
}
