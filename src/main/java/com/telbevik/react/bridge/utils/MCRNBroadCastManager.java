/*
 * Wraps a LocalBroadcastManager so in-process events can be posted and listened to by name. init
 * must run first: the register, unregister and post methods log a warning and return early while
 * the manager is null. Event names are prefixed with the app package name to form intent actions,
 * and payloads travel in a Bundle extra under "params". Each receiver created by registerListener
 * is also recorded in a table keyed by the bare event name, and the unregister methods use that
 * table to find what to detach. postRouteInfo sends a separate action carrying route data as JSON.
 */
package com.telbevik.react.bridge.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.telbevik.react.bridge.bean.MCBaseRouterBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广播管理类
 */
public class MCRNBroadCastManager {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully built instance.
     */
    private static volatile MCRNBroadCastManager sInstance;
    /**
     * Null until init runs, and hasNotInit treats null as not initialised.
     */
    private LocalBroadcastManager mManager;
    /**
     * Joined to the event name with no separator, e.g. package com.example.app and event Login
     * give the action com.example.appLogin.
     */
    private String mPackageName;

    private MCRNBroadCastManager() {
    }

    public static MCRNBroadCastManager getInstance() {
        if (sInstance == null) {
            synchronized (MCRNBroadCastManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new MCRNBroadCastManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The package name is read once here and reused for every action built later.
     */
    public void init(Context context) {
        mManager = LocalBroadcastManager.getInstance(context);
        mPackageName = context.getPackageName();
    }

    /**
     * Returns the new receiver, or null before init. Keep it to detach this one listener with
     * unregisterListener(BroadcastReceiver). Registering the same name twice adds a second
     * receiver, so both listeners fire.
     */
    public BroadcastReceiver registerListener(final String eventName, final MCEventListener listener) {
        if (hasNotInit()) return null;
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.mPackageName + eventName);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the Bundle that post stores under the same "params" key; a broadcast
                // without that extra passes null to the listener.
                Bundle intentBundle = intent.getBundleExtra("params");
                listener.onReceiveEvent(intentBundle);
            }
        };
        mManager.registerReceiver(receiver, filter);

        // Stored under the unprefixed name so unregisterListener(String) can find every receiver
        // for it.
        addReceiver(eventName, receiver);
        LogUtils.e("已添加事件 " + eventName + " 的监听器 " + receiver.toString());
        return receiver;
    }

    /**
     * Detaches every receiver registered under the name and drops its table entry; an unknown name
     * does nothing.
     */
    public void unregisterListener(String eventName) {
        if (hasNotInit()) return;
        if (mBroadcastReceiverMap.containsKey(eventName)) {
            List<BroadcastReceiver> broadcastReceiverList = mBroadcastReceiverMap.get(eventName);
            if (broadcastReceiverList != null && broadcastReceiverList.size() > 0) {
                for (BroadcastReceiver receiver : broadcastReceiverList) {
                    if (receiver != null) {
                        mManager.unregisterReceiver(receiver);
                    }
                    LogUtils.e("已移除事件 " + eventName + " 的监听器 " + receiver.toString());
                }
            }
            mBroadcastReceiverMap.remove(eventName);
        }
    }

    /**
     * Only receivers found in the table are detached and removed; the log line runs either way.
     */
    public void unregisterListener(BroadcastReceiver receiver) {
        if (hasNotInit()) return;
        if (containBroadcastReceiver(receiver)) {
            mManager.unregisterReceiver(receiver);
            removeReceiver(receiver);
        }
        LogUtils.e("已移除监听器 " + receiver.toString());
    }

    /**
     * Detaches every recorded receiver first, then empties the table in one step rather than
     * removing entries during iteration.
     */
    public void unregisterAllListener() {
        if (hasNotInit()) return;
        Iterator<List<BroadcastReceiver>> iterator = mBroadcastReceiverMap.values().iterator();
        while (iterator.hasNext()) {
            List<BroadcastReceiver> broadcastReceiverList = iterator.next();
            for (BroadcastReceiver receiver : broadcastReceiverList) {
                if (receiver != null) {
                    mManager.unregisterReceiver(receiver);
                }
            }
        }
        mBroadcastReceiverMap.clear();
        LogUtils.e("已移除所有监听器");
    }

    /**
     * The action is built exactly as in registerListener, so both sides must use the same event
     * name string. After sending, each bundle key and value is logged.
     */
    public void post(String eventName, Bundle bundle) {
        if (hasNotInit()) return;
        Intent intent = new Intent(this.mPackageName + eventName);
        intent.putExtra("params", bundle);
        mManager.sendBroadcast(intent);
        LogUtils.e("已发送事件 " + eventName + " 携带数据：");
        for (String key : bundle.keySet()) {
            LogUtils.e(key + " : " + bundle.get(key));
        }

    }

    /**
     * Uses the fixed event name RouteInfo. Routes and changedBean are JSON strings and lengthDet
     * an int, each under its own extra rather than "params", so read them from the intent
     * directly.
     */
    public void postRouteInfo(ArrayList<MCBaseRouterBean> routes, int lengthDet, MCBaseRouterBean changedBean) {
        if (hasNotInit()) return;
        Intent intent = new Intent(this.mPackageName + "RouteInfo");
        intent.putExtra("routes", new Gson().toJson(routes));
        intent.putExtra("lengthDet", lengthDet);
        intent.putExtra("changedBean", new Gson().toJson(changedBean));
        mManager.sendBroadcast(intent);
    }

    /**
     * Bare event name mapped to its receivers in registration order.
     */
    private Hashtable<String, List<BroadcastReceiver>> mBroadcastReceiverMap = new Hashtable();

    /**
     * Scans every list; true if any event's list holds the receiver, matched by equals.
     */
    public boolean containBroadcastReceiver(BroadcastReceiver receiver) {
        for (Map.Entry<String, List<BroadcastReceiver>> entry : mBroadcastReceiverMap.entrySet()) {
            if (entry.getValue().contains(receiver)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends to the key's list, or starts a one-element list; a null list stored under the key is
     * replaced by a new one.
     */
    private void addReceiver(String key, BroadcastReceiver receiver) {
        if (mBroadcastReceiverMap.containsKey(key)) {
            List<BroadcastReceiver> broadcastReceiverList = mBroadcastReceiverMap.get(key);
            if (broadcastReceiverList == null) {
                broadcastReceiverList = new ArrayList<>();
            }
            broadcastReceiverList.add(receiver);
            mBroadcastReceiverMap.put(key, broadcastReceiverList);
        } else {
            List<BroadcastReceiver> broadcastReceiverList = new ArrayList<>();
            broadcastReceiverList.add(receiver);
            mBroadcastReceiverMap.put(key, broadcastReceiverList);
        }
    }

    /**
     * Removes the receiver's first occurrence from each list and deletes entries left empty,
     * through the iterator so the map is not changed mid-iteration.
     */
    private void removeReceiver(BroadcastReceiver receiver) {
        Iterator<Map.Entry<String, List<BroadcastReceiver>>> iterator = mBroadcastReceiverMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<BroadcastReceiver>> entry = iterator.next();
            try {
                entry.getValue().remove(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entry.getValue().size() == 0) {
                iterator.remove();
            }
        }
    }

    private boolean hasNotInit() {
        if (mManager == null) {
            LogUtils.e("MCBroadCastManager 尚未初始化，请先调用 init 方法初始化");
            return true;
        }
        return false;
    }

    /**
     * Implemented by callers of registerListener; receives the "params" Bundle of each matching
     * broadcast.
     */
    public interface MCEventListener {
        abstract void onReceiveEvent(Bundle bundle);
    }
}
