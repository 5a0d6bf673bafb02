package com.telbevik.react.bridge.inter;

import com.telbevik.react.bridge.bean.MCBaseRouterBean;

import java.util.ArrayList;

/**
 * Called after each push to or removal from the app stack, with the full route list.
 */
public interface OnRoutesChangedListener {
    /**
     * @param routes     当前路由栈数据
     * @param changeType 变化类型，1:入栈，-1：出栈，其他
     * @param changeRoute 变化的路由栈数据
     */
    void onRoutesChanged(ArrayList<MCBaseRouterBean> routes, int changeType, MCBaseRouterBean changeRoute);
}
