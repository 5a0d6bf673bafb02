package com.telbevik.react.bridge.bean;

import java.io.Serializable;

/**
 * 包名: com.telbevik.react.bridge.bean
 */
class MCBaseBean implements Serializable {
    //统一管理Bean。不可从外部访问
}
