/*
 * Plain holder for the login fields: the user name, the already encrypted password and the integer
 * seed paired with it, all public and mutable.
 */
package com.zalrelin.crm.model.bean;

/**
 * 登录信息：用户名、加密后的密码和加密用的盐序号
 */
public class LoginBean {

    public String name;

    public String pwd;

    public int seed;

    public LoginBean(String name, String pwd, int seed) {
        this.name = name;
        this.pwd = pwd;
        this.seed = seed;
    }
}
