package com.telbevik.react.bridge.utils;

import java.util.UUID;

/**
 * 生成 RN 页面的唯一 viewId
 */
public class MCViewIdUtils {

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }
}
