/*
 * Extends MCBaseRouterBean with a list of child routes that starts empty, is never null and is
 * returned live for callers to fill.
 */
package com.telbevik.react.bridge.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由信息，附带页面内嵌的子组件（MCReactFragment）
 */
public class MCRouterBean extends MCBaseRouterBean {

    private List<MCBaseRouterBean> subviews = new ArrayList<>();

    public List<MCBaseRouterBean> getSubviews() {
        return subviews;
    }
}
