/*
 * Contract for a React screen to expose its current stack entry.
 */
package com.telbevik.react.bridge.inter;

import com.telbevik.react.bridge.bean.StackBean;

/**
 * 返回栈信息(tip：通过此信息可以操控一个rn页面)
 *
 */

public interface IMCReactStack {
    StackBean getRouter();
}
