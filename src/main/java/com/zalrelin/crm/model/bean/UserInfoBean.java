/*
 * Gson-mapped user profile from the login reply; fields have no defaults, so keys missing from the
 * JSON stay null.
 */
package com.zalrelin.crm.model.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfoBean {

    @SerializedName("city_id")
    public String cityId;                   //负责城市id

    @SerializedName("email")
    public String email;                    //邮箱

    @SerializedName("phone")
    public String phone;

    @SerializedName("sale_code")
    public String saleCode;                 //销售编号

    @SerializedName("sales_id")
    public String salesId;

    @SerializedName("sales_name")
    public String salesName;


}
