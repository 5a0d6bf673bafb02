/*
 * Serializable holder for an app update check result: download url, checksums, title, description
 * and type as public fields, plus private build and hotfix values reached only through accessors.
 * Because it is Serializable, instances can be passed whole between components, and toString
 * prints most fields on one line for logging.
 */
package com.zalrelin.crm.model.bean;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {

    /**
     * Boxed Integer, so it stays null when no value was set, unlike the int fields below, which
     * default to 0.
     */
    public Integer type;

    public String app_md5;

    public String url;

    public String app_sha1;

    public String description;

    public String title;

    /**
     * These private fields have no public access except the getters and setters below.
     */
    private String build_env;

    private int hotfix_build_id;

    private int build_id;

    /**
     * Set and read only through its accessors, and toString leaves it out.
     */
    private int update_type;

    private String hotfix_md5;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getApp_md5() {
        return app_md5;
    }

    public void setApp_md5(String app_md5) {
        this.app_md5 = app_md5;
    }

    public String getApp_sha1() {
        return app_sha1;
    }

    public void setApp_sha1(String app_sha1) {
        this.app_sha1 = app_sha1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBuild_env() {
        return build_env;
    }

    public void setBuild_env(String build_env) {
        this.build_env = build_env;
    }

    public int getUpdate_type() {
        return update_type;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public int getHotfix_build_id() {
        return hotfix_build_id;
    }

    public void setHotfix_build_id(int hotfix_build_id) {
        this.hotfix_build_id = hotfix_build_id;
    }

    public int getBuild_id() {
        return build_id;
    }

    public void setBuild_id(int build_id) {
        this.build_id = build_id;
    }

    public String getHotfix_md5() {
        return hotfix_md5;
    }

    public void setHotfix_md5(String hotfix_md5) {
        this.hotfix_md5 = hotfix_md5;
    }

    /**
     * Prints the fields in declaration order except update_type; only app_md5, url, app_sha1 and
     * description are wrapped in quotes, and null values print as "null".
     */
    @Override
    public String toString() {
        return "AppUpdateInfo{" +
                "type=" + type +
                ", app_md5='" + app_md5 + '\'' +
                ", url='" + url + '\'' +
                ", app_sha1='" + app_sha1 + '\'' +
                ", description='" + description + '\'' +
                ", title=" + title +
                ", build_env=" + build_env +
                ", hotfix_build_id=" + hotfix_build_id +
                ", build_id=" + build_id +
                ", hotfix_md5=" + hotfix_md5 +
                '}';
    }
}
