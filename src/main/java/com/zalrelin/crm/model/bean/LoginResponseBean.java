/*
 * Wraps the login reply, mapping its user_info object onto UserInfoBean.
 */
package com.zalrelin.crm.model.bean;

import com.google.gson.annotations.SerializedName;

public class LoginResponseBean {

    @SerializedName("user_info")
    public UserInfoBean userInfoBean;
}
