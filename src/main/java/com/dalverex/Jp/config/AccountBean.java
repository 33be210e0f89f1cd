/*
 * A phone and password pair held as one remembered account record.
 */
package com.dalverex.Jp.config;

/**
 * 本地保存的账号记录，phone、password 均不为 null
 */
public class AccountBean {

    private String phone = "";
    private String password = "";

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        // Null is stored as "", so getPhone never returns null; setPassword does the same for the
        // password.
        this.phone = phone == null ? "" : phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }
}
