/*
 * Plain holder for share parameters: title, description, link, image and a share type, plus path,
 * user name and build type for mini-program shares. Fields are stored exactly as set. shareType is
 * a string holding the digit code, so checks must compare strings, not ints.
 */
package com.telbevik.share.utils;

/**
 * 分享内容：JS 传入的分享参数，由 ParseJson.parseMsg 填充
 */
public class Message {

    private String title;
    private String description;
    private String url;
    /**
     * Kept as a string. Whether it is a path or a URL is decided by the share code that reads it.
     */
    private String image;
    // 0 网页，1 文字，2 图片，3 音乐，4 视频，5 小程序
    private String shareType;

    //小程序相关参数
    private String path;
    /**
     * Used with path and miniprogramType only when shareType is the mini-program code.
     */
    private String userName;
    // 正式版:0，测试版:1，体验版:2
    private int miniprogramType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns 0 when never set, which is the release type by the code table above.
     */
    public int getMiniprogramType() {
        return miniprogramType;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }
}
