/*
 * Holds shared string keys for the two share targets and a static ReactContext slot.
 */
package com.telbevik.share.utils;

import com.facebook.react.bridge.ReactContext;

public class Constants {

    public static String WEIXINSHARE = "WEIXINSHARE";

    public static String DDSHARE = "DDSHARE";

    public static ReactContext myContext;

}
