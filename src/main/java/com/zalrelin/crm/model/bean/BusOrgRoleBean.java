/*
 * Gson-mapped description of a user's role within one organisation and business line, naming the
 * business, org, role, class, display page, position and business line of that assignment. Every
 * field starts as an empty string, so a key missing from the JSON leaves "" rather than null.
 */
package com.zalrelin.crm.model.bean;

import com.google.gson.annotations.SerializedName;

public class BusOrgRoleBean {

    @SerializedName("business_code")
    public String businessCode = "";      //实际业务类型码

    @SerializedName("org_name")
    public String orgName = "";      //组织结构名称

    @SerializedName("role_code")
    public String roleCode = "";    //实际角色码

    @SerializedName("role_name")
    public String roleName = "";    //实际角色名

    /**
     * Unlike its neighbours, this JSON key is camelCase, so the server must send exactly
     * "businessName" for it to map.
     */
    @SerializedName("businessName")
    public String businessName = "";   //实际业务类型名

    /**
     * Mapped from the JSON key "class", which cannot be a Java field name.
     */
    @SerializedName("class")
    public String classX = "";     //class码

    @SerializedName("org_id")
    public String orgId = "";    //组织结构ID

    @SerializedName("show_view")
    public String showView = "";     //class对应的展示页面

    @SerializedName("position_id")
    public String position_id = ""; //职位ID

    @SerializedName("business_line_code") // 业务线代号
    public String business_line_code = "";

    @SerializedName("business_line_name") // 业务线名字
    public String business_line_name = "";

    @SerializedName("business_line_category_id") // 业务线，各个平台对应业务标识
    public String business_line_category_id = "";

    @SerializedName("business_line_platform")
    public String business_line_platform = "";// 加盟商所属业务

    /**
     * 组织架构路径名
     */
    @SerializedName("org_path_name")
    public String orgPathName = "";

    @SerializedName("business_type")
    public String businessType = "";

    /**
     * position_id is the only field with a getter; the rest are read directly.
     */
    public String getPosition_id() {
        return position_id;
    }
}
