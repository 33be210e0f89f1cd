/*
 * Wraps android.util.Log and checks SdkConfig's debug flag on every call, so a change to the flag
 * takes effect at once. Methods without a tag use the fixed TAG, and du appends "_Url" to it. The
 * methods ending in t take a tag from the caller.
 */
package com.dalverex.Jp.utils;

import android.util.Log;

import com.dalverex.Jp.config.SdkConfig;

/**
 * 日志工具，仅在 SdkConfig.isDebug() 时输出
 */
public class HiLog {

    private static final String TAG = "DalverexSDK";

    private static boolean on() {
        return SdkConfig.getInstance().isDebug();
    }

    public static void d(String msg) {
        if (on()) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (on()) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (on()) Log.e(TAG, msg);
    }

    /**
     * 网络请求日志
     */
    public static void du(String msg) {
        if (on()) Log.d(TAG + "_Url", msg);
    }

    public static void dt(String tag, String msg) {
        if (on()) Log.d(tag, msg);
    }

    public static void it(String tag, String msg) {
        if (on()) Log.i(tag, msg);
    }

    public static void et(String tag, String msg) {
        if (on()) Log.e(tag, msg);
    }

    public static void wt(String tag, String msg) {
        if (on()) Log.w(tag, msg);
    }
}
