/*
 * Builds a short-lived Oss-Auth credential. The constructor fixes tag, computes expires as the
 * current epoch seconds plus 3600, and derives token as the MD5 of tag, salt and expires
 * concatenated; getAuth then turns the three fields into Base64 JSON.
 */
package com.zalrelin.crm.model.bean;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.zalrelin.crm.util.DigestUtil;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;

public class OssAuthBean {
    @SerializedName("tag")
    public String tag = "";

    @SerializedName("expires")
    public String expires = "";

    @SerializedName("token")
    public String token = "";

    public OssAuthBean() {
        tag = "weixin_mall";
        // 有效期一小时（秒）
        long expireTime = System.currentTimeMillis() / 1000 + 3600;
        // For example, at 1700000000 seconds the value is "1700003600".
        expires = String.valueOf(expireTime);
        String salt = "OSS_AUTH_SALT_PLACEHOLDER";
        String keystring = tag + salt + expires;
        // Must run after expires is set, since the token covers that exact string; a new instance
        // is needed for a fresh expiry.
        token = DigestUtil.stringMD5(keystring).trim();
    }


    public String getAuth() {
        // Serialises tag, expires and token; if toJson returns null, the method returns "".
        String json = GsonUtil.toJson(this);
        String auth = "";
        if (json != null) {
            auth = Base64.encodeToString(json.trim().getBytes(), Base64.NO_WRAP).trim();
        }
        return auth;
    }
}
