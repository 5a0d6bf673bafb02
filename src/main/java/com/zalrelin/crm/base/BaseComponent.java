/*
 * Empty marker interface implemented by BaseActivity; it declares no methods.
 */
package com.zalrelin.crm.base;

public interface BaseComponent {
//    可用于对Fragment等实现接口
}
