/*
 * Converts a React Native ReadableMap into a Message, using lookup helpers that swallow every
 * exception. A missing, wrong-typed or empty string value becomes "", and a missing or wrong-typed
 * int becomes -1; only a null map yields null.
 */
package com.telbevik.share.utils;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

public class ParseJson {

    public static Message parseMsg(ReadableMap map) {

        if (map != null) {
            Message message = new Message();
            message.setTitle(getString(map,"title"));
            message.setDescription(getString(map,"description"));
            message.setUrl(getString(map,"url"));
            message.setImage(getString(map,"image"));
            // An absent shareType reads as -1 and is stored as the string "-1", which
            // Weixin.createContents routes to no share.
            message.setShareType(getInt(map,"shareType")+"");

            //小程序相关参数
            message.setPath(getString(map,"path"));
            message.setUserName(getString(map,"userName"));
            // Holds -1 when the key is absent; the mini program builders turn -1 into 0.
            message.setMiniprogramType(getInt(map,"miniprogramType"));
            return message;
        }
        return null;
    }


    private static int getInt(ReadableMap map, String key) {
        try {
            if (map.hasKey(key)) {
                return map.getInt(key);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    private static String getString(ReadableMap map, String key) {
        String content = "";
        try {
            if (map.hasKey(key)) {
                String value = map.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    content = value;
                }
            }
        } catch (Exception e) {
        }
        return content;
    }

    private static String getString(JSONObject object, String key) {
        try {
            // isNull is true both for a missing key and for JSON null, so both return "".
            if (object != null && !object.isNull(key)) {
                return object.getString(key);
            }
        } catch (Exception e) {
        }
        return "";
    }
}
