package com.dalverex.Jp.listener;

/**
 * 激励视频广告监听
 */
public interface RewardAdListener {

    /**
     * 广告加载或播放失败
     *
     * @param msg 失败原因
     */
    void onAdFailed(String msg);

    /**
     * 广告看完，可发放奖励
     */
    void onRewardVerify();

    /**
     * 广告关闭
     */
    void onAdClose();
}
