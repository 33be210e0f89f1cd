/*
 * Wraps TapTap SDK calls: login setup at startup, opening the game's review page, and launching a
 * share. init initializes login, records whether an access token exists, then sets up
 * TapUpdateHelper, so it has to run before TapUpdateHelper.updateGame can use the update service.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;
import com.taptap.sdk.TapLoginHelper;
import com.taptapshare.TapTapShareBuilder;
import com.tds.common.utils.TapGameUtil;

import java.util.ArrayList;

public class TapCommonHelper {
    private static final String TAG = "TapCommonHelper";

    private static volatile TapCommonHelper instance;

    private TapCommonHelper() {
    }

    public static TapCommonHelper getInstance() {
        if (instance == null) {
            synchronized (TapCommonHelper.class) {
                if (instance == null) {
                    instance = new TapCommonHelper();
                }
            }
        }
        return instance;
    }

    /**
     * taptap_sdk初始化和自动登陆处理
     */
    public void init(Activity activity) {

        // Errors here are logged and swallowed, so the token check and update setup below still
        // run.
        try {
            TapLoginHelper.init(activity, SdkConfig.getInstance().getTapClientId());
        } catch (Exception e) {
            e.printStackTrace();
            HiLog.et(TAG, "init meet Exception!");
        }

        SPHelper loginMemorySPHelper = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);
        // A returning player with a stored token gets tap_sdk_auto_login true, and a first launch
        // gets false.
        if (TapLoginHelper.getCurrentAccessToken() == null) {
            loginMemorySPHelper.put("tap_sdk_auto_login", false);
        } else {
            loginMemorySPHelper.put("tap_sdk_auto_login", true);
        }

        TapUpdateHelper.getInstance().init(activity);
    }

    /**
     * Tries the TapTap app first. If that returns false, the web review page for the same game id
     * opens in a browser, and a toast asks the user to check for TapTap when nothing can open it.
     */
    public void openTapReview(Activity activity, String tapGameId) {
        if (TapGameUtil.openReviewInTapTap(activity, tapGameId)) {
            HiLog.it(TAG, "openReviewInTapTap success!");
        } else {
            HiLog.wt(TAG, "openReviewInTapTap failed.");
            try {
                String marketUrl = String.format("http://www.taptap.cn/app/%s/review", tapGameId);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUrl));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(activity, "请检查是否安装TapTap应用");
            }
        }
    }

    /**
     * Share game to TapTap and report the share result code to the listener.
     * @param failUrl   set as fail url when not blank.
     * @param shareListener   receives the result code and a message.
     */
    public void openTapShare(
            Activity activity, String appId, String title, String contents, String hashTagIds,
            String groupLabelId, ArrayList<Uri> footerImageUrls, String failUrl,
            OnShareListener shareListener
    ) {
        TapTapShareBuilder builder = new TapTapShareBuilder();
        builder.addAppId(appId).addTitle(title).addContents(contents)
                .addHashtagIds(hashTagIds).addGroupLabelId(groupLabelId);
        if (footerImageUrls != null) {
            builder.addFooterImageUrls(footerImageUrls);
        }
        // failUrl must be non-null because it is trimmed, and a blank value such as two spaces is
        // left out of the builder.
        if (!"".equals(failUrl.trim())) {
            builder.addFailUrl(failUrl);
        }
        int resultCode = builder.build().share(activity);
        HiLog.dt(TAG, "openTapShared -> resultCode = " + resultCode);
        // 0 means the share page opened, -1 that TapTap is missing, -2 that its version is too
        // old, and anything else is unknown. The listener always gets the raw code and must be
        // non-null.
        switch (resultCode) {
            case 0:
                shareListener.result(resultCode, "拉起TapTap分享页成功");
                break;
            case -1:
                shareListener.result(resultCode, "请检查是否安装TapTap应用");
                break;
            case -2:
                shareListener.result(resultCode, "TapTap版本不支持，请升级到最新版本");
                break;
            default:
                shareListener.result(resultCode, "unknown error");
        }
    }

    /**
     * Called once per openTapShare, before that method returns, with the share() result code.
     */
    public interface OnShareListener {
        void result(int resultCode, String msg);
    }
}
