/*
 * Stand-in for the JL (ad platform) tracking SDK that JLHelper wraps: init with the app id, then
 * conversion events such as a new account's registration. Only the members JLHelper calls; it logs
 * the events it is given while started.
 */
package com.stub.jltrack;

import android.content.Context;
import android.util.Log;

public class JLTracker {

    private static final String TAG = "JLTracker";

    private static String appId = "";

    public static void init(Context context, String appId) {
        JLTracker.appId = appId;
        Log.i(TAG, "init: appId = " + appId);
    }

    public static void onEventRegister(String method) {
        if ("".equals(appId)) {
            Log.w(TAG, "not started, register dropped");
            return;
        }
        Log.i(TAG, "register: appId = " + appId + ", method = " + method);
    }
}
