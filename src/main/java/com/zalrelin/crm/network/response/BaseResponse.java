/*
 * Common envelope that Gson maps each server reply onto: status code ret, a message, an optional
 * nested error object and a string error code. Subclasses add their own data field.
 */
package com.zalrelin.crm.network.response;

import com.google.gson.annotations.SerializedName;
import com.telbevik.base.baidumaplibrary.util.GsonUtil;

public class BaseResponse {

    @SerializedName("ret")
    public int ret;
    @SerializedName("msg")
    public String msg;
    @SerializedName("error")
    public ErrorBean error;
    @SerializedName("errCode")
    public String errCode;

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }

    public static class ErrorBean {
        @SerializedName("id")
        public int id;
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
    }
}
