/*
 * Runtime type annotation read by BaseActivity.onCreate: its presence triggers view binding, and
 * layout names the content to set.
 */
package com.zalrelin.crm.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Arch {
    int LAYOUT_NOT_DEFINED = -1;

    /**
     * Define a Layout to bind the view
     */
    int layout() default LAYOUT_NOT_DEFINED;
}
