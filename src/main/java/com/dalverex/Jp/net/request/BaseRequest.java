/*
 * Builds a POST form that carries the game and device identity from SdkConfig, lets callers add
 * their own fields, and sends it through OkhttpUtil, handing the response string or error straight
 * back to the caller's Callback. The constructor fills the defaults first, so anything added later
 * through extraParams is applied on top of them. The target address always comes from getHttpUrl,
 * so that method is what decides the endpoint for a request.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.OkhttpCallback;
import com.dalverex.Jp.utils.OkhttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BaseRequest {

    /**
     * Public and mutable; request and requestWithHead send whatever the map holds at the moment
     * they are called.
     */
    public Map<String,String> params = new HashMap<>();

    public BaseRequest() {
        params.put("gameId", SdkConfig.getInstance().getGameId());
        params.put("gameKey", SdkConfig.getInstance().getClientSecret());
        params.put("gameVersion", SdkConfig.getInstance().getVersionName());
        params.put("sdkVersion", SdkConfig.SDK_VERSION);
        params.put("ssaid", SdkConfig.getInstance().getAndroidId());
        params.put("oaid", SdkConfig.getInstance().getOAID());
        params.put("deviceName", SdkConfig.getInstance().getSystemModel());
        params.put("DeviceBrand", SdkConfig.getInstance().getDeviceBrand());
        params.put("SystemVersion", SdkConfig.getInstance().getSystemVersion());
        params.put("clientType", "");
    }

    /**
     * putAll replaces duplicate keys, so an extra map containing "gameId" replaces the value taken
     * from SdkConfig.
     */
    public void extraParams(Map<String,String> extra){
        params.putAll(extra);
    }

    /**
     * The anonymous OkhttpCallback only forwards both outcomes, so the caller's Callback sees
     * exactly what OkhttpUtil reports.
     */
    public void request(Callback cb){
        OkhttpUtil.post(
                getHttpUrl(), params, new OkhttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        cb.onResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        cb.onError(call,e);
                    }
                });

    }


    /**
     * Same as request, but headMap is passed to OkhttpUtil as request headers alongside the same
     * form params.
     */
    public void requestWithHead(Map<String,String> headMap,Callback cb){
        OkhttpUtil.postWithHead(
                getHttpUrl(),headMap, params, new OkhttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        cb.onResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        cb.onError(call,e);
                    }
                });

    }

    /**
     * Both send methods read the URL through this method; this version returns an empty string, so
     * an override is what supplies a real endpoint.
     */
    public String getHttpUrl(){
        return "";
    }

    public interface Callback{
        void onResponse(String response);
        void onError(Call call, Exception e);
    }
}
