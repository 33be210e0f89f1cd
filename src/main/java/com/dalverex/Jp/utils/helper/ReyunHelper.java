/*
 * Thin static wrappers over the Tracking SDK. start initialises it with the application context,
 * an app key and a fixed channel id, and the other methods pass register, login and exit events
 * straight to it.
 */
package com.dalverex.Jp.utils.helper;

import android.content.Context;

import com.reyun.tracking.sdk.Tracking;

/**
 * 热云统计：注册、登录上报
 */
public class ReyunHelper {

    public static void start(Context context, String appKey) {
        Tracking.initWithKeyAndChannelId(context.getApplicationContext(), appKey, "_default_");
    }

    public static void reportRegister(String uid) {
        Tracking.setRegisterWithAccountID(uid);
    }

    public static void reportLoginSuccess(String uid) {
        Tracking.setLoginSuccessBusiness(uid);
    }

    public static void exitSdk() {
        Tracking.exitSdk();
    }
}
