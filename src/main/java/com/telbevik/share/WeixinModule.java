/*
 * Exposes WeChat sharing to JavaScript under the name WXShare; each call stores its Promise in a
 * static field, then passes the current Activity and the options to Weixin.
 */
package com.telbevik.share;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.telbevik.share.utils.Constants;
import com.telbevik.share.wxshare.Weixin;

/**
 * 微信分享原生插件
 */
public class WeixinModule extends ReactContextBaseJavaModule  {
  /**
   * Holds only the latest promise; each new call overwrites it.
   */
  public static  Promise pendingPromise;


  public WeixinModule(ReactApplicationContext reactContext) {
    super(reactContext);
    Constants.myContext=reactContext;
  }

  @ReactMethod
  public void shareWeixin(ReadableMap option, Promise promise) {
      pendingPromise=promise;
      Weixin.share(getCurrentActivity(),option);

  }
  @ReactMethod
  public void shareWeinxinNoPopWindow(ReadableMap option, String type, Promise promise) {
      pendingPromise=promise;
      Weixin.shareNoPopWindow(getCurrentActivity(),option,type);
  }

    @Override
  public String getName() {
    return "WXShare";
  }
}
