/*
 * Keeps the app's session data as strings in an MCRNStorage key-value store: the token, login,
 * user and role beans, update info, user config JSON and one analysis-log string. Beans are turned
 * into JSON with GsonUtil when saved and parsed back when read. A single lazily created instance
 * holds the store. The accessors first resolve it through getInstance, which falls back to
 * MainApp's context, and they skip the work or return null or empty when no context exists.
 * Clearing writes an empty string under a key rather than removing it.
 */
package com.zalrelin.crm.util;

import com.telbevik.base.baidumaplibrary.util.GsonUtil;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.telbevik.react.storage.MCRNStorage;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.model.bean.AppUpdateInfo;
import com.zalrelin.crm.model.bean.BusOrgRoleBean;
import com.zalrelin.crm.model.bean.LoginBean;
import com.zalrelin.crm.model.bean.UserInfoBean;

public class SharedPreferencesUtil {
    /**
     * Single shared holder of the store. It is set once by initialize and read directly by the
     * private JSON helpers.
     */
    private static SharedPreferencesUtil s_instance;
    private static final String PREF_USER_INFO = "user";

    private static final String PREF_LOGIN_BEAN = "pref_login_bean";
    private MCRNStorage sharedPreferences = null;
    private static final String PREF_TOKEN = "token";
    //用户的详细配置项
    private static final String PREF_USER_CONFIG_INFO = "pref_user_config_info";
    /**
     * In-memory token that getToken checks before storage. cleanToken resets it to empty, so the
     * next getToken falls through to the stored value.
     */
    private static String mToken;
    private static final String LOG_PARAM = "log_param";
    private static final String PREF_APP_UPDATA_INFO = "pref_app_update_info";
    private static final String PREF_ROLE_INFO = "roleInfo";


    private SharedPreferencesUtil(final Context context) {
        sharedPreferences = MCRNStorage.getInstance(context);
    }

    /**
     * A second call is ignored once an instance exists, whatever context it passes. A null context
     * falls back to MainApp's instance; if that is also null, s_instance stays null.
     */
    public static synchronized void initialize(Context context) {
        if (s_instance != null) {
            return;
        } else {
            Context appContext;

            if (context != null) {
                appContext = context;
            } else {
                appContext = MainApp.getInstance();
            }

            if (appContext != null) {
                s_instance = new SharedPreferencesUtil(appContext);
            }
        }
    }

    /**
     * Creates the instance on first use, so callers need not call initialize first. A null result
     * means no context was available, and callers must then skip storage access.
     */
    private synchronized static SharedPreferencesUtil getInstance() {
        if (s_instance == null) {
            initialize(MainApp.getInstance());
        }
        return s_instance;
    }

    /**
     * Reads s_instance with no null check, so callers must first get a non-null result from
     * getInstance. A null JSON result skips the write and leaves the old stored value in place.
     */
    private static <T> void saveClassTool(T bean, String key) {
        String json = GsonUtil.toJson(bean);
        if (json != null)
            s_instance.sharedPreferences.setItem(key, json);
    }

    /**
     * Same precondition as saveClassTool. It parses whatever string is stored, including the empty
     * string written by the clear methods.
     */
    private static <T> T getClassTool(Class<T> classType, String key) {
        String json = s_instance.sharedPreferences.getItem(key);
        return GsonUtil.fromJson(json, classType);
    }

    public static String getToken() {
        // A null or empty cached token means the value is read from storage under the token key
        // instead.
        if(TextUtils.isEmpty(mToken)) {
            if (getInstance() == null)
                return null;
            return s_instance.sharedPreferences.getItem(PREF_TOKEN);
        }
        return mToken;
    }

    public static void cleanToken() {
        mToken = "";
        if (getInstance() != null)
            s_instance.sharedPreferences.setItem(PREF_TOKEN, "");
    }

    public static void saveAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo != null) {
            if (getInstance() != null) {
                saveClassTool(appUpdateInfo, PREF_APP_UPDATA_INFO);
            }
        }
    }

    /**
     * Writes an empty string under the key instead of removing it, as the other clear methods do.
     */
    public static void clearUpdateInfo() {
        if (getInstance() != null) {
            s_instance.sharedPreferences.setItem(PREF_APP_UPDATA_INFO, "");
        }
    }

    public static AppUpdateInfo getAppUpdateInfo() {
        if (getInstance() == null)
            return null;
        return getClassTool(AppUpdateInfo.class, PREF_APP_UPDATA_INFO);
    }


    public static void saveUserInfo(UserInfoBean user) {
        if (user != null) {
            if (getInstance() != null) {
                saveClassTool(user, PREF_USER_INFO);
            }
        }
    }

    public static void clearUserInfo() {
        if (getInstance() != null)
            s_instance.sharedPreferences.setItem(PREF_USER_INFO, "");
    }

    public static void clearRoleInfo() {
        if (getInstance() != null)
            s_instance.sharedPreferences.setItem(PREF_ROLE_INFO, "");
    }
    /**
     * Once storage is available this never returns null; a missing stored bean gives an empty
     * UserInfoBean.
     */
    public static UserInfoBean getUserInfo() {
        if (getInstance() == null)
            return null;
        UserInfoBean bean = getClassTool(UserInfoBean.class, PREF_USER_INFO);
        if (bean != null)
            return bean;
        else
            return new UserInfoBean();
    }

    public static BusOrgRoleBean getRoleInfo() {
        if (getInstance() != null)
            return getClassTool(BusOrgRoleBean.class, PREF_ROLE_INFO);
        return null;
    }

    public static void saveLoginBean(LoginBean login) {
        if (login != null) {
            if (getInstance() != null) {
                saveClassTool(login, PREF_LOGIN_BEAN);
            }
        }
    }

    public static LoginBean getLoginBean() {
        if (getInstance() == null)
            return null;
        return getClassTool(LoginBean.class, PREF_LOGIN_BEAN);
    }


    /**
     * One slot only: each call overwrites the previous log. Null or empty input is ignored, so it
     * cannot wipe the stored log.
     */
    public static void putAnalysisLog(String param) {
        if (TextUtils.isEmpty(param)) return;
        if (getInstance() != null) {
            s_instance.sharedPreferences.setItem(LOG_PARAM, param);
        }
    }

    public static String getAnalysisLog() {
        // Unlike getUserConfigInfo, this returns an empty string rather than null when storage is
        // unavailable.
        if (getInstance() == null)
            return "";
        return s_instance.sharedPreferences.getItem(LOG_PARAM);
    }

    public static void cleanAnalysisLog() {
        if (getInstance() != null)
            s_instance.sharedPreferences.setItem(LOG_PARAM, "");
    }

    /**
     * 保存用户配置，存为json字符串
     *
     * @param data 用户配置的JsonObject
     */
    public static void saveUserConfigInfo(JsonObject data) {
        // data must be non-null because toString is called on it; its JSON text is stored
        // unchanged.
        if (getInstance() != null) {
            s_instance.sharedPreferences.setItem(PREF_USER_CONFIG_INFO, data.toString());
        }
    }

    /**
     * 获取用户配置，json字符串
     */
    public static String getUserConfigInfo() {
        if (getInstance() == null)
            return null;
        return s_instance.sharedPreferences.getItem(PREF_USER_CONFIG_INFO);
    }

    /**
     * Caller-chosen keys share one store with the fixed keys above, so a key equal to "token" or
     * "user" would overwrite that entry.
     */
    public static void saveString(String key, String value) {
        if (getInstance() != null) {
            s_instance.sharedPreferences.setItem(key, value);
        }
    }

    public static String getString(String key) {
        if (getInstance() == null)
            return "";
        return s_instance.sharedPreferences.getItem(key);
    }


}
