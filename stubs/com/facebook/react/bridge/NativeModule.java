// Stand-in for React Native's NativeModule (the RN runtime can't run on this JVM; see README).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
