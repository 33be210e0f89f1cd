/*
 * Forwards to JLTracker: start initializes it with the application context and an app id, and
 * onEventRegister reports a registration with the given method.
 */
package com.dalverex.Jp.utils.helper;

import android.content.Context;

import com.stub.jltrack.JLTracker;

/**
 * 巨量统计：注册上报
 */
public class JLHelper {

    public static void start(Context context, String appId) {
        JLTracker.init(context.getApplicationContext(), appId);
    }

    /**
     * @param method 注册方式
     */
    public static void onEventRegister(String method) {
        JLTracker.onEventRegister(method);
    }
}
