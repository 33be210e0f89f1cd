/*
 * Game-facing entry for rewarded video, delegating to the CsjAdHelper singleton. prepare loads an
 * ad in advance only when none is held, and only logs the result. showRewardAd plays a held ad at
 * once, or loads one and plays it when loading finishes, reporting a load failure to the
 * listener's onAdFailed.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;

import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.utils.HiLog;

/**
 * 激励视频：预加载与播放
 */
public class RewardAdManager {

    private static final String TAG = "RewardAdManager";

    private static volatile RewardAdManager instance;

    private RewardAdManager() {
    }

    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 预加载一条广告
     */
    public void prepare(Activity activity) {
        // Returning early keeps an already loaded, unplayed ad from being replaced by a new load.
        if (CsjAdHelper.getInstance().isReady()) {
            return;
        }
        CsjAdHelper.getInstance().load(new CsjAdHelper.LoadCallback() {
            @Override
            public void onLoaded() {
                HiLog.it(TAG, "预加载完成");
            }

            @Override
            public void onFailed(String msg) {
                HiLog.et(TAG, "预加载失败: " + msg);
            }
        });
    }

    /**
     * 播放广告，没有已加载的广告时先加载
     */
    public void showRewardAd(final Activity activity, final RewardAdListener listener) {
        if (CsjAdHelper.getInstance().isReady()) {
            CsjAdHelper.getInstance().show(activity, listener);
            return;
        }
        // On this path the listener hears onAdFailed only for a load failure; playback events come
        // through CsjAdHelper.show.
        CsjAdHelper.getInstance().load(new CsjAdHelper.LoadCallback() {
            @Override
            public void onLoaded() {
                CsjAdHelper.getInstance().show(activity, listener);
            }

            @Override
            public void onFailed(String msg) {
                listener.onAdFailed(msg);
            }
        });
    }
}
