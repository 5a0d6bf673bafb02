/*
 * Turns JSON strings into beans. A generic Gson path handles arbitrary classes, and a hand-written
 * parser builds the action-sheet bean. The parser relies on lenient getters that map a missing,
 * null or mistyped field to null, -1 or false instead of throwing. parseActionSheetBean returns
 * null only when the top-level string is not a JSON object or a "buttons" element is not an
 * object.
 */
package com.telbevik.base.baidumaplibrary.util.dialog;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgParseUtil {

    /**
     * A null or empty msg returns null without calling Gson; malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static <T> T parseMsg(String msg, Class<T> clazz) {
        if (!TextUtils.isEmpty(msg)) {
            Gson gson = new Gson();
            return gson.fromJson(msg, clazz);
        }
        return null;
    }

    public static ActionSheetBean parseActionSheetBean(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            ActionSheetBean actionSheetBean = new ActionSheetBean();
            // A missing or non-object "titleDict" leaves titleDict null on the bean.
            JSONObject titleDictJson = getObject(jsonObject, "titleDict");
            if (titleDictJson != null) {
                ActionSheetBean.TitleDictBean titleDictBean = new ActionSheetBean.TitleDictBean();
                titleDictBean.setTitle(getString(titleDictJson, "title"));
                // A missing numberOfLines becomes -1.
                titleDictBean.setNumberOfLines(getInt(titleDictJson, "numberOfLines"));
                titleDictBean.setTextAlign(getString(titleDictJson, "textAlign"));
                // "bold" may be a number or a boolean. 1 gives true and 0 or 2 gives false. For
                // true/false, getInt fails and returns -1, so the value is read again as a
                // boolean; a missing key also lands there and gives false.
                int bold = getInt(titleDictJson, "bold");
                if (bold == -1) {
                    titleDictBean.setBold(getBoolean(titleDictJson, "bold"));
                } else if (bold == 1) {
                    titleDictBean.setBold(true);
                } else {
                    titleDictBean.setBold(false);
                }
                titleDictBean.setColor(getString(titleDictJson, "color"));
                // A missing fontSize becomes -1, which the sheet then passes straight to
                // setTextSize.
                titleDictBean.setFontSize(getInt(titleDictJson, "fontSize"));
                actionSheetBean.setTitleDict(titleDictBean);
            }

            JSONArray buttonsJsonArray = getArray(jsonObject, "buttons");
            // A missing key and an empty array both leave buttons null.
            if (buttonsJsonArray != null && buttonsJsonArray.length() > 0) {
                List<ActionSheetBean.ButtonsBean> buttonsBeans = new ArrayList<>();
                for (int i = 0; i < buttonsJsonArray.length(); i++) {
                    // A non-object element throws JSONException, which abandons the whole parse
                    // and returns null.
                    JSONObject indexObj = buttonsJsonArray.getJSONObject(i);
                    ActionSheetBean.ButtonsBean buttonsBean = new ActionSheetBean.ButtonsBean();
                    buttonsBean.setKey(getString(indexObj, "key"));
                    buttonsBean.setTextColor(getString(indexObj, "textColor"));
                    buttonsBean.setFontSize(getInt(indexObj, "fontSize"));
                    buttonsBean.setName(getString(indexObj, "name"));
                    buttonsBean.setBackgroundColor(getString(indexObj, "backgroundColor"));
                    int bold = getInt(indexObj, "bold");
                    if (bold == -1) {
                        buttonsBean.setBold(getBoolean(indexObj, "bold"));
                    } else if (bold == 1) {
                        buttonsBean.setBold(true);
                    } else {
                        buttonsBean.setBold(false);
                    }
                    buttonsBeans.add(buttonsBean);
                }
                actionSheetBean.setButtons(buttonsBeans);
            }
            return actionSheetBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * isNull is true for both an absent key and an explicit JSON null. A present value of the
     * wrong type throws inside the try and also yields null.
     */
    private static JSONObject getObject(JSONObject mData, String key) {
        if (mData != null && !mData.isNull(key)) {
            try {
                return mData.getJSONObject(key);
            } catch (Exception e) {

            }

        }
        return null;
    }

    private static String getString(JSONObject mData, String key) {
        if (mData != null && !mData.isNull(key)) {
            try {
                return mData.getString(key);
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * -1 is the "absent" sentinel, so a real -1 in the JSON looks the same. org.json coerces
     * numeric strings and truncates doubles, so 14.7 becomes 14.
     */
    private static int getInt(JSONObject mData, String key) {
        if (mData != null && !mData.isNull(key)) {
            try {
                return mData.getInt(key);
            } catch (Exception e) {

            }
        }
        return -1;
    }

    /**
     * False covers missing, null and non-boolean values alike.
     */
    private static boolean getBoolean(JSONObject mData, String key) {
        if (mData != null && !mData.isNull(key)) {
            try {
                return mData.getBoolean(key);
            } catch (Exception e) {

            }

        }
        return false;
    }

    /**
     * A present value that is not an array yields null, just like a missing key.
     */
    private static JSONArray getArray(JSONObject mData, String key) {
        if (mData != null && !mData.isNull(key)) {
            try {

                return mData.getJSONArray(key);
            } catch (Exception e) {

            }

        }
        return null;
    }
}
