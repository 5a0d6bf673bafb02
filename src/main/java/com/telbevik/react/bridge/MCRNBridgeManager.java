/*
 * Process-wide registry of ReactNativeHost instances keyed by component name, with one name marked
 * active. initApplication passes a mapping table to Global and initializes two helper singletons
 * with the application. create registers a host, activate selects a name that is already
 * registered, and getActivated looks up the host by that name. Activation records only the name,
 * so removing the active host afterwards makes getActivated return null.
 */
package com.telbevik.react.bridge;

import android.app.Application;
import android.util.Log;

import com.facebook.react.ReactNativeHost;
import com.telbevik.react.bridge.global.Global;
import com.telbevik.react.bridge.utils.AppManagerUtils;
import com.telbevik.react.bridge.utils.MCRNBroadCastManager;

import java.util.HashMap;
import java.util.Map;

public class MCRNBridgeManager {

    private static final String TAG = "MCRNBridgeManager";

    /**
     * Created lazily on the first getInstance call.
     */
    private static MCRNBridgeManager sMCRNBridgeManager;
    /**
     * A later create with the same name replaces the earlier host.
     */
    private Map<String, ReactNativeHost> sRNHostMap = new HashMap<>();
    private String sActiveComponentName; // 已激活的 RNHost 对应的组件名称


    private MCRNBridgeManager() {

    }


    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static MCRNBridgeManager getInstance() {

        if (sMCRNBridgeManager == null) {
            synchronized (MCRNBridgeManager.class) {
                if (sMCRNBridgeManager == null) {
                    sMCRNBridgeManager = new MCRNBridgeManager();
                }
            }
        }
        return sMCRNBridgeManager;
    }


    /**
     * 初始化必要参数
     *
     * @param application
     * @return
     */
    public MCRNBridgeManager initApplication(Application application, Map<String, Class> mappingTable) {

        //设置映射表
        Global.setMappingTable(mappingTable);

        // 初始化工具类
        MCRNBroadCastManager.getInstance().init(application);
        AppManagerUtils.getInstance().init(application);
        // Returns this so calls can be chained, for example
        // initApplication(...).create(...).activate(...).
        return this;
    }



    /**
     * 激活 ReactNativeHost 实例
     *
     * @return
     */
    public MCRNBridgeManager activate(String componentName) {

        // An unknown name leaves the previous active name unchanged, so getActivated keeps
        // returning the earlier host.
        if (sRNHostMap.containsKey(componentName)) {
            sActiveComponentName = componentName;
        } else {
            Log.e(TAG, "activateRNHost: 激活失败，未调用 create() 方法创建 RNHost 实例");
        }
        return this;
    }


    /**
     * 创建 ReactNativeHost 实例
     *
     * @param componentName
     * @param reactNativeHost
     * @return
     */
    public MCRNBridgeManager create(String componentName, ReactNativeHost reactNativeHost) {

        sRNHostMap.put(componentName, reactNativeHost);

        return this;
    }


    /**
     * 删除 ReactNativeHost 实例
     *
     * @param componentName
     * @return
     */
    public ReactNativeHost remove(String componentName) {

        // Returns the removed host, or null if the name was not registered; the active name is not
        // cleared.
        return sRNHostMap.remove(componentName);
    }


    /**
     * 获取 ReactNativeHost 实例
     * @param componentName 组件名称
     * @return
     */
    public ReactNativeHost get(String componentName) {

        return sRNHostMap.get(componentName);
    }


    /**
     * 获取已激活的 ReactNativeHost 实例
     *
     * @return null 表示未查找到有效的实例
     */
    public ReactNativeHost getActivated() {

        if (sActiveComponentName == null) {
            Log.e(TAG, "get: sActiveComponentName 为空，未先调用 activateRNHost() 方法激活");
            return null;
        }

        return get(sActiveComponentName);
    }
}
