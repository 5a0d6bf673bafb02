/*
 * Turns JSON message strings into dialog and action-sheet beans. parseDiaLogBean and
 * parseActionSheetBean walk the JSON by hand through the private get helpers. Each helper answers
 * a missing key, a JSON null or a wrong type with a default (null, -1 or false) instead of
 * throwing, so an absent field reaches the bean's setter as that default. Only malformed JSON
 * text, or a buttons element that is not an object, aborts a parse and yields null. parseMsg is a
 * generic Gson path for beans whose fields map directly.
 */
package com.telbevik.base.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgParseUtil {
    /**
     * 通用的解析json的方式
     */
    public static <T> T parseMsg(String json, Class<T> clazz) {
        // Null or empty input returns null without calling Gson.
        if (!TextUtils.isEmpty(json))
            return new Gson().fromJson(json, clazz);
        return null;
    }

    /**
     * Builds a DialogBean from direction, titleDict, msgDict and buttons; an absent section leaves
     * the matching bean field unset.
     */
    public static DialogBean parseDiaLogBean(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            DialogBean tips = new DialogBean();
            tips.setDirection(getString(object, "direction"));

            JSONObject titleObject = getObject(object, "titleDict");
            if (titleObject != null) {
                DialogBean.TitleDictBean titleDict = new DialogBean.TitleDictBean();
                titleDict.setTitle(getString(titleObject, "title"));
                // A missing fontSize comes back as -1 from getInt and is passed on as is.
                titleDict.setFontSize(getInt(titleObject, "fontSize"));
                titleDict.setColor(getString(titleObject, "color"));
                // bold may be a number or a boolean. getInt gives -1 when it is missing or not a
                // number, so the boolean reading is tried. A number 1 means bold, and any other
                // number, e.g. 0 or 2, means not bold. A missing bold ends at getBoolean's false.
                int bold = getInt(titleObject, "bold");
                if (bold == -1) {
                    titleDict.setBold(getBoolean(titleObject, "bold"));
                } else if (bold == 1) {
                    titleDict.setBold(true);
                } else {
                    titleDict.setBold(false);
                }
                titleDict.setTextAlign(getString(titleObject, "textAlign"));
                titleDict.setNumberOfLines(getInt(titleObject, "numberOfLines"));
                tips.setTitleDict(titleDict);
            }
            JSONObject msgObject = getObject(object, "msgDict");
            if (msgObject != null) {
                DialogBean.MsgDictBean msgDict = new DialogBean.MsgDictBean();
                msgDict.setMsg(getString(msgObject, "msg"));
                msgDict.setFontSize(getInt(msgObject, "fontSize"));
                msgDict.setColor(getString(msgObject, "color"));
                // Here bold is read only through getBoolean, so a numeric 1 gives false, unlike
                // the title and button handling.
                msgDict.setBold(getBoolean(msgObject, "bold"));
                msgDict.setTextAlign(getString(msgObject, "textAlign"));
                msgDict.setNumberOfLines(getInt(msgObject, "numberOfLines"));
                tips.setMsgDict(msgDict);
            }
            JSONArray buttonArray = getArray(object, "buttons");
            // An empty array leaves buttons unset, the same as a missing one.
            if (buttonArray != null && buttonArray.length() > 0) {
                List<DialogBean.ButtonsBean> buttons = new ArrayList<>();
                for (int i = 0; i < buttonArray.length(); i++) {
                    // A non-object element throws JSONException, which discards the whole result
                    // and returns null.
                    JSONObject buttonObject = buttonArray.getJSONObject(i);
                    DialogBean.ButtonsBean button = new DialogBean.ButtonsBean();
                    button.setName(getString(buttonObject, "name"));
                    // The button color is taken from the textColor key.
                    button.setColor(getString(buttonObject, "textColor"));
                    button.setFontSize(getInt(buttonObject, "fontSize"));
                    int bold = getInt(buttonObject, "bold");
                    if (bold == -1) {
                        button.setBold(getBoolean(buttonObject, "bold"));
                    } else if (bold == 1) {
                        button.setBold(true);
                    } else {
                        button.setBold(false);
                    }
                    button.setKey(getString(buttonObject, "key"));
                    buttons.add(button);
                }
                tips.setButtons(buttons);
            }
            return tips;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same scheme as parseDiaLogBean for titleDict, buttons and cancelDict, without direction or
     * msgDict; buttons here also carry backgroundColor.
     */
    public static ActionSheetBean parseActionSheetBean(String msg) {
        try {
            JSONObject object = new JSONObject(msg);

            ActionSheetBean actionSheet = new ActionSheetBean();
            JSONObject titleObject = getObject(object, "titleDict");
            if (titleObject != null) {
                ActionSheetBean.TitleDictBean titleDict = new ActionSheetBean.TitleDictBean();
                titleDict.setTitle(getString(titleObject, "title"));
                titleDict.setNumberOfLines(getInt(titleObject, "numberOfLines"));
                titleDict.setTextAlign(getString(titleObject, "textAlign"));
                int bold = getInt(titleObject, "bold");
                if (bold == -1) {
                    titleDict.setBold(getBoolean(titleObject, "bold"));
                } else if (bold == 1) {
                    titleDict.setBold(true);
                } else {
                    titleDict.setBold(false);
                }
                titleDict.setColor(getString(titleObject, "color"));
                titleDict.setFontSize(getInt(titleObject, "fontSize"));
                actionSheet.setTitleDict(titleDict);
            }

            JSONArray buttonArray = getArray(object, "buttons");
            // Button positions are not set here; ActionSheetUtil assigns them from the list index.
            if (buttonArray != null && buttonArray.length() > 0) {
                List<ActionSheetBean.ButtonsBean> buttons = new ArrayList<>();
                for (int i = 0; i < buttonArray.length(); i++) {
                    JSONObject buttonObject = buttonArray.getJSONObject(i);
                    ActionSheetBean.ButtonsBean button = new ActionSheetBean.ButtonsBean();
                    button.setKey(getString(buttonObject, "key"));
                    button.setTextColor(getString(buttonObject, "textColor"));
                    button.setFontSize(getInt(buttonObject, "fontSize"));
                    button.setName(getString(buttonObject, "name"));
                    button.setBackgroundColor(getString(buttonObject, "backgroundColor"));
                    // Same number-or-boolean bold rule as the dialog: 1 is bold, other numbers are
                    // not, and non-numbers fall back to getBoolean.
                    int bold = getInt(buttonObject, "bold");
                    if (bold == -1) {
                        button.setBold(getBoolean(buttonObject, "bold"));
                    } else if (bold == 1) {
                        button.setBold(true);
                    } else {
                        button.setBold(false);
                    }
                    buttons.add(button);
                }
                actionSheet.setButtons(buttons);
            }

            JSONObject cancelObject = getObject(object, "cancelDict");
            if (cancelObject != null) {
                ActionSheetBean.CancelDictBean cancelDict = new ActionSheetBean.CancelDictBean();
                cancelDict.setKey(getString(cancelObject, "key"));
                cancelDict.setTextColor(getString(cancelObject, "textColor"));
                int bold = getInt(cancelObject, "bold");
                if (bold == -1) {
                    cancelDict.setBold(getBoolean(cancelObject, "bold"));
                } else if (bold == 1) {
                    cancelDict.setBold(true);
                } else {
                    cancelDict.setBold(false);
                }
                cancelDict.setFontSize(getInt(cancelObject, "fontSize"));
                cancelDict.setName(getString(cancelObject, "name"));
                actionSheet.setCancelDict(cancelDict);
            }

            return actionSheet;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so both give null; a value of
     * another type throws inside getJSONObject and is caught to null as well.
     */
    private static JSONObject getObject(JSONObject object, String key) {
        try {
            if (object == null) {
                return null;
            }
            if (object.isNull(key)) {
                return null;
            }
            return object.getJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for missing or JSON-null keys; org.json converts numbers and booleans to their
     * string form.
     */
    private static String getString(JSONObject object, String key) {
        try {
            if (object == null) {
                return null;
            }
            if (object.isNull(key)) {
                return null;
            }
            return object.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    // returns -1 when the value is missing or not a number
    private static int getInt(JSONObject object, String key) {
        try {
            if (object == null) {
                return -1;
            }
            if (object.isNull(key)) {
                return -1;
            }
            return object.getInt(key);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Missing, null or unconvertible values all read as false, so callers cannot tell an explicit
     * false from an absent key.
     */
    private static boolean getBoolean(JSONObject object, String key) {
        try {
            if (object == null) {
                return false;
            }
            if (object.isNull(key)) {
                return false;
            }
            return object.getBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null for a missing key, a JSON null or a non-array value.
     */
    private static JSONArray getArray(JSONObject object, String key) {
        try {
            if (object == null) {
                return null;
            }
            if (object.isNull(key)) {
                return null;
            }
            return object.getJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }
}
