/*
 * Contract for a native screen to expose its stack entry.
 */
package com.telbevik.react.bridge.inter;

import com.telbevik.react.bridge.bean.StackBean;

/**
 * 返回栈信息(tip:通过此信息可以直接操作一个Activity)
 *
 */

public interface IMCNativeStack {

    StackBean getStack();

}
