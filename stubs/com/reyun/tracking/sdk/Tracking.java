/*
 * Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk.Tracking): install, register and login
 * reporting for ad attribution. Only the members ReyunHelper and DalverexSDK call. It makes its device
 * id once per process when first started, hands it out while started, and logs the events it is given.
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class Tracking {

    private static final String TAG = "Tracking";

    private static String deviceId = "";
    private static boolean started = false;

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        if (deviceId.equals("")) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        started = true;
        Log.i(TAG, "start: appKey = " + appKey + ", channelId = " + channelId + ", deviceId = " + deviceId);
    }

    /**
     * "" until started (and again after exitSdk)
     */
    public static String getDeviceId() {
        return started ? deviceId : "";
    }

    public static void setRegisterWithAccountID(String accountId) {
        report("register", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        report("login", accountId);
    }

    public static void exitSdk() {
        started = false;
        Log.i(TAG, "exit");
    }

    private static void report(String event, String accountId) {
        if (!started) {
            Log.w(TAG, "not started, " + event + " dropped");
            return;
        }
        Log.i(TAG, event + ": accountId = " + accountId + ", deviceId = " + deviceId);
    }
}
