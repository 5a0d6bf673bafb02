package com.telbevik.base.baidumaplibrary.bean;

import com.facebook.react.bridge.WritableMap;

/**
 * 路线规划结果回调，结果为给 JS 的 {routes, suggestAddrResult}
 */
public interface IRoute {
    void getResult(WritableMap result);
}
