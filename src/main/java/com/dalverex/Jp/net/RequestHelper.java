/*
 * Builds and sends every SDK server call. Each public method pairs one HttpConfig URL with a
 * parameter map and hands the caller's callback to the request. Calls that act on the signed-in
 * account first pass through withUser, which adds the uid and token from CurrentUserConfig, so
 * those calls must come after login has filled that state. Only the automatic phone login sends
 * extra headers, through requestWithHead.
 */
package com.dalverex.Jp.net;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.config.HttpConfig;
import com.dalverex.Jp.net.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有服务器请求，每个请求一个 BaseRequest，地址见 HttpConfig
 */
public class RequestHelper {

    /**
     * Wraps a fixed URL in an anonymous BaseRequest whose getHttpUrl returns it, then attaches the
     * parameters; sending is left to the caller.
     */
    private static BaseRequest request(final String url, Map<String, String> params) {
        BaseRequest request = new BaseRequest() {
            @Override
            public String getHttpUrl() {
                return url;
            }
        };
        request.extraParams(params);
        return request;
    }

    /**
     * 需要登录账号的请求带上 uid 和 token
     */
    private static Map<String, String> withUser(Map<String, String> params) {
        // Copies the map first, so the caller's map is left unchanged and can be reused.
        Map<String, String> map = new HashMap<>(params);
        // These keys are put after the copy, so uid and token replace any keys of the same name
        // that the caller passed; before login both are the starting "".
        map.put("uid", CurrentUserConfig.getInstance().getUid());
        map.put("token", CurrentUserConfig.getInstance().getAccessToken());
        return map;
    }

    public static void requestInit(BaseRequest.Callback cb) {
        // Needs no account and no parameters, so an empty map is sent.
        request(HttpConfig.InitUrl, new HashMap<>()).request(cb);
    }

    public static void requestPhoneCode(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.PhoneCodeUrl, params).request(cb);
    }

    public static void requestPhoneLogin(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.PhoneLoginUrl, params).request(cb);
    }

    public static void requestAutoPhoneCodeLogin(Map<String, String> headMap, Map<String, String> params, BaseRequest.Callback cb) {
        // The header map goes through requestWithHead; the body parameters are attached as for
        // every other call.
        request(HttpConfig.AutoPhoneLoginUrl, params).requestWithHead(headMap, cb);
    }

    public static void requestPwdLogin(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.PwdLoginUrl, params).request(cb);
    }

    public static void requestSetPwd(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.SetPwdUrl, withUser(params)).request(cb);
    }

    public static void requestResetPwd(Map<String, String> params, BaseRequest.Callback cb) {
        // Password reset by phone runs without an account, so no uid or token is added.
        request(HttpConfig.ResetPwdUrl, params).request(cb);
    }

    public static void requestRealName(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.RealNameUrl, withUser(params)).request(cb);
    }

    public static void requestTapLogin(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.TapLoginUrl, params).request(cb);
    }

    public static void requestBindLogin(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.BindLoginUrl, params).request(cb);
    }

    public static void requestEnterServer(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.EnterServerUrl, withUser(params)).request(cb);
    }

    public static void requestUpdateRole(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.UpdateRoleUrl, withUser(params)).request(cb);
    }

    /**
     * Login time and gift code take no caller parameters, only uid and token.
     */
    public static void requestLoginTime(BaseRequest.Callback cb) {
        request(HttpConfig.LoginTimeUrl, withUser(new HashMap<>())).request(cb);
    }

    public static void requestGiftCode(BaseRequest.Callback cb) {
        request(HttpConfig.GiftCodeUrl, withUser(new HashMap<>())).request(cb);
    }

    public static void requestCreateOrder(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.CreateOrderUrl, withUser(params)).request(cb);
    }

    public static void requestQueryOrder(Map<String, String> params, BaseRequest.Callback cb) {
        request(HttpConfig.QueryOrderUrl, withUser(params)).request(cb);
    }
}
