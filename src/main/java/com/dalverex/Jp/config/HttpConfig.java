/*
 * Static table of endpoint URLs, all empty until init is called with the configured base. Request
 * code reads these fields each time it sends, so values set by init apply to every later request.
 */
package com.dalverex.Jp.config;

/**
 * 服务器地址，均由配置文件 hg_config.properties 的 base_url 拼成，见 init
 */
public class HttpConfig {

    public static String UserProtocolUrl = "";
    public static String PrivacyPolicyUrl = "";

    public static String InitUrl = "";
    public static String PhoneCodeUrl = "";
    public static String PhoneLoginUrl = "";
    public static String AutoPhoneLoginUrl = "";
    public static String PwdLoginUrl = "";
    public static String SetPwdUrl = "";
    public static String ResetPwdUrl = "";
    public static String RealNameUrl = "";
    public static String TapLoginUrl = "";
    public static String BindLoginUrl = "";
    public static String EnterServerUrl = "";
    public static String UpdateRoleUrl = "";
    public static String LoginTimeUrl = "";
    public static String GiftCodeUrl = "";
    public static String CreateOrderUrl = "";
    public static String QueryOrderUrl = "";

    /**
     * Calling init again overwrites every field, so the last base given wins.
     */
    public static void init(String baseUrl) {
        // A slash is added only when it is missing, so a base of b or of b/ both give b/sdk/init;
        // a null baseUrl throws NullPointerException here.
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        UserProtocolUrl = base + "protocol/user";
        PrivacyPolicyUrl = base + "protocol/privacy";
        InitUrl = base + "sdk/init";
        PhoneCodeUrl = base + "user/phoneCode";
        PhoneLoginUrl = base + "user/phoneLogin";
        AutoPhoneLoginUrl = base + "user/autoLogin";
        PwdLoginUrl = base + "user/pwdLogin";
        SetPwdUrl = base + "user/setPwd";
        ResetPwdUrl = base + "user/resetPwd";
        RealNameUrl = base + "user/realName";
        TapLoginUrl = base + "user/tapLogin";
        BindLoginUrl = base + "user/bindLogin";
        EnterServerUrl = base + "role/enterServer";
        UpdateRoleUrl = base + "role/update";
        LoginTimeUrl = base + "user/loginTime";
        GiftCodeUrl = base + "user/giftCode";
        CreateOrderUrl = base + "order/create";
        QueryOrderUrl = base + "order/query";
    }
}
