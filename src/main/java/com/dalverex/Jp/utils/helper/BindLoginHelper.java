/*
 * Logs in by binding an account code. bind registers the listener with CallbackManager first and
 * then sends the code. On a success code it copies uid, sign, token and user name from "data" into
 * CurrentUserConfig and reports success with the activity, uid and name. Any other code, a parse
 * error or a network error reports failure with a message instead.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.listener.LoginListener;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 用账号code绑定登录
 */
public class BindLoginHelper {

    public static void bind(final Activity activity, String code, LoginListener listener) {
        // The listener is stored before the request because the result reaches it later through
        // CallbackManager, not directly.
        CallbackManager.getInstance().setBindLoginListener(listener);

        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        RequestHelper.requestBindLogin(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or non-numeric "code", or any missing field in "data", throws into
                    // the parse-failure branch below.
                    if (1 == object.getInt("code")) {
                        JSONObject data = object.getJSONObject("data");
                        String uid = data.getString("uid");
                        String userName = data.getString("userName");
                        // 回复里没有实名信息，real 保持原样
                        CurrentUserConfig.getInstance().setUid(uid);
                        CurrentUserConfig.getInstance().setSign(data.getString("sign"));
                        CurrentUserConfig.getInstance().setAccessToken(data.getString("token"));
                        CurrentUserConfig.getInstance().setUserName(userName);
                        CallbackManager.getInstance().onBindLoginSuccess(activity, uid, userName);
                    } else {
                        CallbackManager.getInstance().onBindLoginFailed(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CallbackManager.getInstance().onBindLoginFailed("数据解析失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                CallbackManager.getInstance().onBindLoginFailed("网络请求失败");
            }
        });
    }
}
