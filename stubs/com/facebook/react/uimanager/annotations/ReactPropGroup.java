// Stand-in for React Native's @ReactPropGroup: one setter for several props, called with the
// prop's index in names.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactPropGroup {
    String[] names();
}
