/*
 * Request payload for the app update check. Gson turns each field into a JSON key of the same
 * name, so the snake_case names are the wire format. The full constructor fills the payload and
 * toString returns it as JSON.
 */
package com.zalrelin.crm.network.request;

import android.os.Build;

import com.telbevik.base.baidumaplibrary.util.GsonUtil;

public class AppUpdateParam {
    private String token;
    private int build_id;
    private int hotfix_build_id;
    private int upgrade_type;
    private String device_id;
    private int role_code;
    private int user_id;
    private int city_id;
    private int sdk_int;
    private String app_id;
    private String build_env;
    private String version_name;

    public AppUpdateParam() {
    }

    /**
     * Sets upgrade_type to 1 and sdk_int to the running device's API level, and gives token a
     * fixed value. app_id and version_name are left unset here.
     */
    public AppUpdateParam(String build_env,int build_id, int hotfix_build_id, String device_id,int role_code, int user_id, int city_id) {
        this.build_env = build_env;
        this.build_id = build_id;
        this.token = "YOUR_APP_TOKEN";
        this.device_id = device_id;
        this.upgrade_type = 1;
        this.hotfix_build_id = hotfix_build_id;
        this.role_code = role_code;
        this.user_id = user_id;
        this.city_id = city_id;
        this.sdk_int = Build.VERSION.SDK_INT;
    }

    //转为json
    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
