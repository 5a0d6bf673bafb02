/*
 * Default route-change listener that passes every stack change, with its routes, change type and
 * changed route unchanged, to the broadcast manager singleton.
 */
package com.telbevik.react.bridge.inter;

import com.telbevik.react.bridge.bean.MCBaseRouterBean;
import com.telbevik.react.bridge.utils.MCRNBroadCastManager;

import java.util.ArrayList;

/**
 * 默认路由变化的监听器
 */
public class DefaultRoutesChangedListener implements OnRoutesChangedListener {
    @Override
    public void onRoutesChanged(ArrayList<MCBaseRouterBean> routes, int changeType, MCBaseRouterBean changeRoute) {
        MCRNBroadCastManager.getInstance().postRouteInfo(routes, changeType, changeRoute);
    }
}
