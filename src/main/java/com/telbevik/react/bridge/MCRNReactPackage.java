/*
 * Supplies the native modules for each React context: router, event emitter, orientation and call
 * modules, each built with that context, and no view managers.
 */
package com.telbevik.react.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.telbevik.react.bridge.module.MCReactJavaCallModule;
import com.telbevik.react.bridge.module.MCReactJavaEventEmitterModule;
import com.telbevik.react.bridge.module.MCReactJavaOrientationModule;
import com.telbevik.react.bridge.module.MCReactJavaRouterModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MCRNReactPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new list and new module instances are created on every call, so each context gets its own
    // set.
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new MCReactJavaRouterModule(reactContext));
    modules.add(new MCReactJavaEventEmitterModule(reactContext));
    modules.add(new MCReactJavaOrientationModule(reactContext));
    modules.add(new MCReactJavaCallModule(reactContext));

    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // No custom native views are exposed to JS.
    return Collections.emptyList();
  }
}
