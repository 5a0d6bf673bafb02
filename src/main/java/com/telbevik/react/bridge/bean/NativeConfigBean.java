/*
 * Serializable holder for a page's enter and leave animation ids (-1 when unset), a full-screen
 * flag and the status-bar text colour flag.
 */
package com.telbevik.react.bridge.bean;

import java.io.Serializable;

/**
 * 页面进入动画类型封装类。
 */
public class NativeConfigBean implements Serializable {

    //进入动画与退出动画，默认-1
    public int enterAnimation = -1;
    public int leaveAnimation = -1;

    //全面屏配置
    public boolean fullScreen;

    //状态栏文字颜色
    public boolean isTextBlack;
}
