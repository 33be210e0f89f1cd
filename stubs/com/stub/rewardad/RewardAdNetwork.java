/*
 * Stand-in for the reward-video ad network SDK that CsjAdHelper wraps: init with the app id, load a
 * reward ad for an ad slot id, show it. Nothing is fetched or played: a load hands over an ad object a
 * moment later on the main thread (or an error when the network was not started or no slot id was
 * given), and showing the ad "plays" it: shown, then after the play time reward verified and closed.
 */
package com.stub.rewardad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RewardAdNetwork {

    private static final String TAG = "RewardAdNetwork";
    private static final long LOAD_TIME = 300;
    private static final long PLAY_TIME = 1000;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String appId = "";

    public static void init(Context context, String appId) {
        RewardAdNetwork.appId = appId == null ? "" : appId;
        Log.i(TAG, "init: appId = " + appId);
    }

    public static void loadRewardAd(final String slotId, final LoadListener listener) {
        handler.postDelayed(() -> {
            if (appId.equals("")) {
                listener.onError(-1, "ad network not started");
            } else if (slotId == null || slotId.equals("")) {
                listener.onError(-2, "no ad slot id");
            } else {
                listener.onRewardAdLoad(new RewardAd(slotId));
            }
        }, LOAD_TIME);
    }

    public interface LoadListener {
        void onError(int code, String message);

        void onRewardAdLoad(RewardAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onRewardVerify(boolean verified, String slotId);

        void onAdClose();
    }

    public static class RewardAd {
        private final String slotId;
        private InteractionListener listener;

        RewardAd(String slotId) {
            this.slotId = slotId;
        }

        public void setInteractionListener(InteractionListener listener) {
            this.listener = listener;
        }

        public void showRewardVideoAd(Activity activity) {
            Log.i(TAG, "playing reward ad of slot " + slotId);
            final InteractionListener l = listener;
            handler.post(l::onAdShow);
            handler.postDelayed(() -> {
                l.onRewardVerify(true, slotId);
                l.onAdClose();
            }, PLAY_TIME);
        }
    }
}
