package com.telbevik.share.utils;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

public class ParseJson {

    /**
     * Returns null only when the map is null. Missing or unreadable keys become "" for strings and
     * -1 for ints, so the getters never hand out null.
     */
    public static Message parseMsg(ReadableMap objects) {

        if (objects != null) {
            Message message = new Message();
            message.setTitle(getString(objects,"title"));
            message.setDescription(getString(objects,"description"));
            message.setUrl(getString(objects,"url"));
            message.setImage(getString(objects,"image"));
            // shareType is stored as text, so an absent key becomes "-1".
            message.setShareType(getInt(objects,"shareType")+"");

            //小程序相关参数
            message.setPath(getString(objects,"path"));
            message.setUserName(getString(objects,"userName"));
            message.setMiniprogramType(getInt(objects,"miniprogramType"));
            return message;
        }
        return null;
    }


    private static int getInt(ReadableMap objects, String key) {
        try {
            if (objects.hasKey(key)) {
                return objects.getInt(key);
            }
        } catch (Exception e) {
        }
        // -1 marks an absent or non-int value. shareApplet turns it into miniprogramType 0.
        return -1;
    }

    private static String getString(ReadableMap objects, String key) {
        String content = "";
        try {
            if (objects.hasKey(key)) {
                String content1 = objects.getString(key);
                // Null or empty values keep the "" default.
                if (!TextUtils.isEmpty(content1)) {
                    content = content1;
                }
            }
        } catch (Exception e) {
        }
        return content;
    }

    private static String getString(JSONObject objects, String key) {
        try {
            if (objects != null && !objects.isNull(key)) {
                return objects.getString(key);
            }
        } catch (Exception e) {
        }
        return "";
    }
}
