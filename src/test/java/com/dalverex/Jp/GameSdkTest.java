/*
 * Robolectric tests for DalverexSDK calls other than the login windows, run against the backend
 * set up in SdkTestBase. One helper binds an account with a code and waits for either callback.
 * Another drives enterServer until the review invitation dialog appears. The tests cover binding,
 * role reporting with the tracking device id and ad preload, the invitation's review link and
 * gift-code copy, reward ads with and without a slot id, the TapTap fallbacks, and what onDestroy
 * tears down.
 */
package com.dalverex.Jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import com.dalverex.Jp.config.CurrentRoleConfig;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.LoginListener;
import com.dalverex.Jp.listener.RewardAdListener;
import com.dalverex.Jp.ui.dialog.InviteReviewDialog;
import com.dalverex.Jp.ui.view.FloatIconView;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.helper.CsjAdHelper;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubBackend;

/** bindLogin, enterServer, openRewardAd, the TapTap calls, onDestroy. */
public class GameSdkTest extends SdkTestBase {

    /**
     * The SDK is a process-wide singleton, so a test that needs a second initialisation calls
     * onDestroy first, as the reward-ad test does.
     */
    private static final DalverexSDK sdk = DalverexSDK.getInstance();
    /**
     * Slot 0 holds the uid or "failed", and slot 1 the user name or error text. A non-null slot 0
     * also marks that the answer has arrived.
     */
    private final String[] bound = new String[2];

    private void bindLogin(String code) {
        // Reset so that waitUntil waits for this call's answer and not the previous one.
        bound[0] = null;
        sdk.bindLogin(activity, code, new LoginListener() {
            @Override
            public void onSuccess(String sdkUid, String userName) {
                bound[0] = sdkUid;
                bound[1] = userName;
            }

            @Override
            public void onFailed(String errMsg) {
                bound[0] = "failed";
                bound[1] = errMsg;
            }
        });
        waitUntil(() -> bound[0] != null);
    }

    private InviteReviewDialog enterServerWithInvite() {
        initSdk();
        bindLogin("1300");
        sdk.enterServer("s1", "一区", "r1", "勇者", "10", "2");
        // The invitation dialog appears only after the backend answers enterServer, so the looper
        // must run until then.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof InviteReviewDialog);
        // Advancing the clock a second lets the ad preload finish, which the isReady assertions
        // depend on.
        idleFor(1000); // 广告预加载
        return (InviteReviewDialog) ShadowDialog.getLatestDialog();
    }

    private TextView view(InviteReviewDialog dialog, String id) {
        return dialog.findViewById(ResUtil.getId(activity, "id", id));
    }

    @Test
    public void bindLoginGivesTheAccountOrTheRefusal() {
        initSdk();
        bindLogin("9001");
        assertNotEquals("failed", bound[0]);
        assertEquals(CurrentUserConfig.getInstance().getUid(), bound[0]);
        assertEquals(CurrentUserConfig.getInstance().getUserName(), bound[1]);
        assertFalse(CurrentUserConfig.getInstance().getAccessToken().isEmpty());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // An empty code is refused and reaches onFailed.
        bindLogin("");
        assertEquals("failed", bound[0]);
    }

    @Test
    public void enterServerKeepsAndSendsTheRoleAndInvitesToReview() throws Exception {
        InviteReviewDialog dialog = enterServerWithInvite();
        assertEquals("r1", CurrentRoleConfig.getInstance().getRoleId());
        // The backend keys roles as uid/server/role, so this reads role r1 on server s1 for the
        // bound uid.
        assertEquals("勇者", backend.roles.get(bound[0] + "/s1/r1").get("roleName"));
        assertNotEquals("", Tracking.getDeviceId());
        // The device id the tracker reports must also be the one stored in SdkConfig.
        assertEquals(Tracking.getDeviceId(), SdkConfig.getInstance().getTrackingDeviceId());
        assertTrue(CsjAdHelper.getInstance().isReady());

        TextView ok = view(dialog, "tv_ok"), giftCode = view(dialog, "tv_gift_code");
        // The first click opens the review page as a web link.
        ok.performClick();
        assertEquals("http://www.taptap.cn/app/100001/review", shadowOf(activity).getNextStartedActivity().getDataString());
        // The gift code arrives from the backend after that click. The two extra seconds let the
        // button change to its copy label.
        waitUntil(() -> giftCode.length() > 0);
        idleFor(2000);
        assertEquals("一键复制礼包码", ok.getText().toString());
        // The second click copies the displayed gift code to the clipboard.
        ok.performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(giftCode.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A dialog built directly with a plain https link tests the generic path, where the click
        // sends ACTION_VIEW to that URL.
        InviteReviewDialog web = new InviteReviewDialog(activity, "0", "", "https://example.com/review", new JSONArray());
        web.show();
        view(web, "tv_ok").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/review", opened.getDataString());
    }

    @Test
    public void rewardAdRewardsAndClosesOrFailsWithoutAdIds() {
        initSdk();
        // Slot 0 collects reward and close events in order, and slot 1 keeps a failure message.
        final String[] heard = {"", null};
        RewardAdListener listener = new RewardAdListener() {
            @Override
            public void onAdFailed(String msg) {
                heard[1] = msg;
            }

            @Override
            public void onRewardVerify() {
                heard[0] += "reward ";
            }

            @Override
            public void onAdClose() {
                heard[0] += "close";
            }
        };
        sdk.openRewardAd(activity, listener);
        idleFor(2000);
        // Within two seconds of looper time the reward comes before the close.
        assertEquals("reward close", heard[0]);

        sdk.onDestroy(activity); // 上一局结束；这一局服务器不下发广告 id
        // With an empty csjRewardId, the next initialisation gets no reward slot, so openRewardAd
        // fails with a message.
        backend.settings.setProperty("csjRewardId", "");
        initSdk();
        sdk.openRewardAd(activity, listener);
        idleFor(2000);
        assertEquals("no ad slot id", heard[1]);
    }

    @Test
    public void tapReviewShareAndJumpFallBackWithoutTapTap() {
        initSdk();
        sdk.openTapReview("42");
        // With no TapTap app installed, the review opens as a web page for app 42.
        assertEquals("http://www.taptap.cn/app/42/review", shadowOf(activity).getNextStartedActivity().getDataString());

        final Object[] share = new Object[2];
        sdk.openTapShare("标题", "内容", "", "http://www.taptap.cn/app/42", "1", null, "42", (code, msg) -> {
            share[0] = code;
            share[1] = msg;
        });
        // Share reports code -1 with the install hint.
        assertEquals(-1, share[0]);
        assertEquals("请检查是否安装TapTap应用", share[1]);

        shadowOf(activity.getApplication()).checkActivities(true); // 与真机一样：没有应用处理时 startActivity 抛出
        // The failing startActivity is caught, and the same install hint appears as a toast.
        sdk.jumpToTap("taptap://taptap.com/app?app_id=42");
        assertEquals("请检查是否安装TapTap应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onDestroyResetsGameStateFloatIconAdsAndTracker() {
        InviteReviewDialog dialog = enterServerWithInvite();
        FloatIconView icon = FloatIconView.getInstance(activity);
        icon.show();
        // A single onDestroy must close the invite dialog and the float icon, drop the loaded ad
        // and clear the tracker's device id.
        sdk.onDestroy(activity);
        assertFalse(dialog.isShowing());
        assertFalse(icon.isShowing());
        assertFalse(CsjAdHelper.getInstance().isReady());
        assertEquals("", Tracking.getDeviceId());
    }
}
