/*
 * Upload reply whose data carries the file id fid and its URL furl, alongside the base status
 * fields.
 */
package com.zalrelin.crm.network.response;

import com.google.gson.annotations.SerializedName;

public class UploadPicReponse extends BaseUploadResponse {
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        @SerializedName("fid")
        public String fid;
        @SerializedName("furl")
        public String furl;
    }


}
