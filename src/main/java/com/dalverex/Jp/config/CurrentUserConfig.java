/*
 * Process-wide holder of the signed-in account. Request code reads its uid and token for calls
 * that need a logged-in user, and the account window shows its user name and uid.
 */
package com.dalverex.Jp.config;

/**
 * 当前登录用户信息。loginType: 1 手机验证码，2 手机密码，3 TapTap
 */
public class CurrentUserConfig {

    private static CurrentUserConfig instance;

    private String uid = "";
    private String sign = "";
    private String accessToken = "";
    private String userName = "";
    /**
     * This is 0 until it is set, which is not one of the three login types listed above.
     */
    private int loginType = 0;
    private boolean real = false;

    /**
     * Created lazily on the first call and shared afterwards; reset clears fields in place rather
     * than dropping the instance.
     */
    public static CurrentUserConfig getInstance() {
        if (instance == null) {
            instance = new CurrentUserConfig();
        }
        return instance;
    }

    private CurrentUserConfig() {
    }

    /**
     * Returns every field to its starting value: empty strings, login type 0 and real false.
     */
    public void reset() {
        uid = "";
        sign = "";
        accessToken = "";
        userName = "";
        loginType = 0;
        real = false;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isReal() {
        return real;
    }

    public void setReal(boolean real) {
        this.real = real;
    }
}
