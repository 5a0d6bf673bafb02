/*
 * Update check reply. Beyond the base status fields, data holds separate AppUpdateInfo entries for
 * a full update and for a hotfix.
 */
package com.zalrelin.crm.network.response;

import com.google.gson.annotations.SerializedName;
import com.zalrelin.crm.model.bean.AppUpdateInfo;

public class AppUpdateResponse extends BaseResponse {
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        @SerializedName("update")
        public AppUpdateInfo update;
        @SerializedName("hotfix")
        public AppUpdateInfo hotfix;
    }
}
