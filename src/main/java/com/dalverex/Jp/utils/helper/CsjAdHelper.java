/*
 * Lazy singleton over RewardAdNetwork that holds at most one rewarded ad. start reads the app id
 * and reward slot id from "AdMemory" and initializes the network, and load fills rewardAd. show
 * takes the ad and clears the field before attaching listeners and playing, so each loaded ad is
 * played once. destroy clears both the ad and the slot id.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;

import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.SPHelper;
import com.stub.rewardad.RewardAdNetwork;

/**
 * 激励视频广告网络：start 用 "AdMemory" 里的 id 初始化，load 加载一条广告，show 播放，destroy 释放
 */
public class CsjAdHelper {

    private static final String TAG = "CsjAdHelper";

    /**
     * Volatile together with the double-checked lock in getInstance, so another thread never sees
     * a partly built instance.
     */
    private static volatile CsjAdHelper instance;

    /**
     * Empty until start runs; load uses whatever value is held at the moment it is called.
     */
    private String rewardId = "";
    /**
     * 已加载、还没播放的广告，一条只播一次
     */
    private RewardAdNetwork.RewardAd rewardAd;

    private CsjAdHelper() {
    }

    public static CsjAdHelper getInstance() {
        if (instance == null) {
            synchronized (CsjAdHelper.class) {
                if (instance == null) {
                    instance = new CsjAdHelper();
                }
            }
        }
        return instance;
    }

    public void start(Activity activity) {
        SPHelper spHelper = new SPHelper(activity, SPHelper.FILE_AD_MEMORY);
        String appId = (String) spHelper.get("csjAppId", "");
        rewardId = (String) spHelper.get("csjRewardId", "");
        HiLog.it(TAG, "start: appId = " + appId + ", rewardId = " + rewardId);
        RewardAdNetwork.init(activity.getApplicationContext(), appId);
    }

    public boolean isReady() {
        return rewardAd != null;
    }

    public void load(final LoadCallback callback) {
        RewardAdNetwork.loadRewardAd(rewardId, new RewardAdNetwork.LoadListener() {
            @Override
            public void onError(int code, String message) {
                HiLog.et(TAG, "load failed: code = " + code + ", msg = " + message);
                callback.onFailed(message);
            }

            @Override
            public void onRewardAdLoad(RewardAdNetwork.RewardAd ad) {
                HiLog.it(TAG, "loaded");
                // A successful load replaces any ad already held.
                rewardAd = ad;
                callback.onLoaded();
            }
        });
    }

    /**
     * 播放已加载的广告（先确认 isReady）
     */
    public void show(Activity activity, final RewardAdListener listener) {
        RewardAdNetwork.RewardAd ad = rewardAd;
        // Cleared before playing, so isReady reports false and the next prepare or showRewardAd
        // loads a fresh ad.
        rewardAd = null;
        ad.setInteractionListener(new RewardAdNetwork.InteractionListener() {
            @Override
            public void onAdShow() {
                HiLog.it(TAG, "onAdShow");
            }

            @Override
            public void onRewardVerify(boolean verified, String slotId) {
                HiLog.it(TAG, "onRewardVerify: " + verified);
                // The reward is forwarded only when verified is true; an unverified result is only
                // logged.
                if (verified) {
                    listener.onRewardVerify();
                }
            }

            @Override
            public void onAdClose() {
                HiLog.it(TAG, "onAdClose");
                // Close is forwarded whether or not a reward was verified.
                listener.onAdClose();
            }
        });
        ad.showRewardVideoAd(activity);
    }

    /**
     * 释放广告和 id，再用需重新 start
     */
    public void destroy() {
        rewardAd = null;
        rewardId = "";
    }

    public interface LoadCallback {
        void onLoaded();

        void onFailed(String msg);
    }
}
