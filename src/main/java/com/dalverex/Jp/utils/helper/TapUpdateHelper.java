/*
 * Sets up TapTap in-game updates and starts an update, falling back to TapGameUtil when the update
 * service is not ready or the user cancels. init only succeeds with a non-empty client id and
 * token, and until it does, updateGame goes straight to the fallback.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;

import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ToastUtil;
import com.taptap.services.update.TapUpdate;
import com.taptap.services.update.TapUpdateCallback;
import com.tds.common.utils.TapGameUtil;

public class TapUpdateHelper {
    private static final String TAG = "TapUpdateHelper";

    private static volatile TapUpdateHelper instance;

    /**
     * Set only after TapUpdate.init has been called, and read by updateGame to choose the update
     * path.
     */
    private boolean hasInitialized = false;

    private TapUpdateHelper() {
    }

    public static TapUpdateHelper getInstance() {
        if (instance == null) {
            synchronized (TapUpdateHelper.class) {
                if (instance == null) {
                    instance = new TapUpdateHelper();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        if ("".equals(SdkConfig.getInstance().getTapClientId())) {
            HiLog.et(TAG, "未配置 tap_client_id");
            return;
        }
        if ("".equals(SdkConfig.getInstance().getTapClientToken())) {
            HiLog.et(TAG, "未配置 tap_client_token");
            return;
        }

        HiLog.it(TAG, "call >>> TapUpdate.init()");
        TapUpdate.init(activity, SdkConfig.getInstance().getTapClientId(),
                SdkConfig.getInstance().getTapClientToken());
        hasInitialized = true;
    }

    public void updateGame(Activity activity, String tapAppId) {
        if (hasInitialized) {
            HiLog.it(TAG, "call >>> TapUpdate.updateGame()");
            TapUpdate.updateGame(activity, new TapUpdateCallback() {

                @Override
                public void onCancel() {
                    HiLog.dt(TAG, "callback >>> TapUpdateCallback >>> onCancel()");
                    // Cancelling the update flow falls back to TapGameUtil, unless tapAppId is
                    // empty.
                    if (!"".equals(tapAppId)) {
                        HiLog.dt(TAG, "call >>> TapGameUtil.updateGame()");
                        TapGameUtil.updateGameAndFailToWebInTapTap(activity, tapAppId);
                    }
                }
            });
        } else {
            // Without init, a non-empty tapAppId goes to TapGameUtil directly, and an empty one
            // leaves only a toast asking for a manual update.
            if (!"".equals(tapAppId)) {
                HiLog.dt(TAG, "call >>> TapGameUtil.updateGame()");
                TapGameUtil.updateGameAndFailToWebInTapTap(activity, tapAppId);
            } else {
                ToastUtil.show(activity, "更新配置错误，请联系客服或前往TapTap手动更新！");
            }
        }
    }
}
