// Stand-in for the TapTap SDK's in-app update service (com.taptap.services.update.TapUpdate). The TapTap
// app is not here to run the update, so updateGame answers as if the user left it: onCancel.
package com.taptap.services.update;

import android.app.Activity;

public class TapUpdate {

    private static String clientId;
    private static String clientToken;

    public static void init(Activity activity, String clientId, String clientToken) {
        TapUpdate.clientId = clientId;
        TapUpdate.clientToken = clientToken;
    }

    public static void updateGame(Activity activity, TapUpdateCallback callback) {
        callback.onCancel();
    }
}
