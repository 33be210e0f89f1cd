// Stand-in for the TapTap SDK's sign-in entry point (com.taptap.sdk.TapLoginHelper). The TapTap app is
// not here, so startTapLogin signs in one local profile (made once per process) and answers on the main
// thread; the sign-in is kept in memory only, so it lasts until logout or the end of the process.
package com.taptap.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.net.Api;

import java.util.UUID;

public class TapLoginHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Profile LOCAL_PROFILE = new Profile("TapTap玩家",
            UUID.randomUUID().toString().replace("-", ""));

    private static String clientId;
    private static TapLoginResultCallback loginCallback;
    private static AccessToken accessToken;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken accessToken);

        void onLoginCancel();

        void onLoginError(AccountGlobalError accountGlobalError);
    }

    public static synchronized void init(Activity activity, String clientId) {
        TapLoginHelper.clientId = clientId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return accessToken;
    }

    public static synchronized void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    public static synchronized void startTapLogin(Activity activity, String... permissions) {
        final TapLoginResultCallback callback = loginCallback;
        if (callback == null) {
            return;
        }
        if (clientId == null) {
            MAIN.post(() -> callback.onLoginError(new AccountGlobalError("TapLoginHelper.init was not called")));
            return;
        }
        final AccessToken token = new AccessToken(UUID.randomUUID().toString());
        accessToken = token;
        MAIN.post(() -> callback.onLoginSuccess(token));
    }

    public static synchronized Profile getCurrentProfile() {
        return accessToken == null ? null : LOCAL_PROFILE;
    }

    public static void fetchProfileForCurrentAccessToken(final Api.ApiCallback<Profile> callback) {
        final Profile profile = getCurrentProfile();
        MAIN.post(() -> {
            if (profile != null) {
                callback.onSuccess(profile);
            } else {
                callback.onError(new IllegalStateException("not signed in to TapTap"));
            }
        });
    }

    public static synchronized void logout() {
        accessToken = null;
    }
}
