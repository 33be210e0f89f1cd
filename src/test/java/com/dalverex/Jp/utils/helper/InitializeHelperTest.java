/*
 * Exercises sdkInitialize through its listener against the test backend, whose settings properties
 * shape the init answer. The first test checks which server values end up in the login and ad
 * preference files and in SdkConfig, and that tracking and the reward ad network start only when
 * their keys are non-empty. The ad network logs a line under its tag on each init, so the log
 * count works as a start count. The other tests cover a refused secret, a stopped server, and the
 * forced and optional update dialogs.
 */
package com.dalverex.Jp.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.SdkTestBase;
import com.dalverex.Jp.config.HttpConfig;
import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.InitListener;
import com.dalverex.Jp.ui.dialog.UpdateDialog;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;

import stubserver.StubBackend;

/** sdkInitialize, and the update offered by init. */
public class InitializeHelperTest extends SdkTestBase {

    /** sdkInitialize as a game calls it: "ok" or "failed". */
    private String init() {
        // The one-element array lets the anonymous listener hand back its result, and waitUntil
        // blocks until either callback has run.
        final String[] result = new String[1];
        DalverexSDK.getInstance().sdkInitialize(activity, new InitListener() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailed() {
                result[0] = "failed";
            }
        });
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    private View view(UpdateDialog dialog, String id) {
        // The update dialog's views are looked up by resource name through ResUtil.
        return dialog.findViewById(ResUtil.getId(activity, "id", id));
    }

    private int adNetworkStarts() {
        // The reward ad network logs one line under this tag for each init and for each ad played;
        // during init alone, the count is the number of starts.
        return ShadowLog.getLogsForTag("RewardAdNetwork").size();
    }

    @Test
    public void initStoresTheServersSwitchesAndStartsWhatIsKeyed() {
        // Stops tracking first, so getDeviceId stays empty unless this init starts it again.
        Tracking.exitSdk();
        // The switch is set to "0" on the server so the stored value can be told apart from a
        // default.
        backend.settings.setProperty("taptapLoginSwitch", "0");
        assertEquals("ok", init());
        SPHelper login = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);
        // The "x" default makes a missing key fail the comparison instead of matching by chance.
        assertEquals("0", login.get("taptapLoginSwitch", "x"));
        assertEquals("1", login.get("show_privacy_policy", "x"));
        assertEquals("1", login.get("agreePrivate", "x"));
        assertEquals("demo_ry_app_key", login.get("ryAppKey", "x"));
        assertEquals("demo_jl_app_id", login.get("jlAppId", "x"));
        SPHelper ad = new SPHelper(activity, SPHelper.FILE_AD_MEMORY);
        assertEquals("demo_csj_app_id", ad.get("csjAppId", ""));
        assertEquals("demo_csj_reward_id", ad.get("csjRewardId", ""));
        // 配置、设备信息、OAID、TapTap、统计、广告
        SdkConfig config = SdkConfig.getInstance();
        assertEquals("10001", config.getGameId());
        assertEquals("hg_demo_tap_client_id", config.getTapClientId());
        assertNotEquals("", config.getVersionName());
        assertNotEquals("0", config.getOAID());
        // The presence of this key shows the tap login setup ran during init.
        assertTrue(login.contains("tap_sdk_auto_login"));
        assertNotEquals("", Tracking.getDeviceId());
        assertEquals(1, adNetworkStarts());
        // No update is offered unless update_offer is set, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // 没有 key 就不启动
        Tracking.exitSdk();
        // With both keys empty, a second init leaves the device id empty and the start count at 1,
        // so neither service was started again.
        backend.settings.setProperty("ryAppKey", "");
        backend.settings.setProperty("csjAppId", "");
        assertEquals("ok", init());
        assertEquals("", Tracking.getDeviceId());
        assertEquals(1, adNetworkStarts());
    }

    @Test
    public void initFailsWhenRefusedOrWithoutServer() throws Exception {
        // A client secret the backend does not expect makes it refuse init.
        backend.settings.setProperty("client_secret", "another_secret");
        assertEquals("failed", init());

        // The port is taken from InitUrl so the backend restarts at the address the SDK calls, and
        // finally restarts it even when the assertion fails. The last init succeeding shows a
        // failed init does not block a later one.
        int port = URI.create(HttpConfig.InitUrl).getPort();
        backend.stop();
        try {
            assertEquals("failed", init());
        } finally {
            backend = StubBackend.start(port);
        }
        assertEquals("ok", init());
    }

    @Test
    public void forcedUpdateHidesCancelAndUpdatesThroughTapTap() {
        backend.settings.setProperty("update_offer", "1");
        // A forced update hides cancel and its divider, so OK is the only way out.
        backend.settings.setProperty("update_force", "1");
        assertEquals("ok", init());
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(backend.settings.getProperty("update_content"),
                ((TextView) view(dialog, "update_content")).getText().toString());
        assertEquals(View.GONE, view(dialog, "update_cancel").getVisibility());
        assertEquals(View.GONE, view(dialog, "update_divider").getVisibility());
        view(dialog, "update_ok").performClick();
        // TapUpdate 的替身取消更新，转到 TapTap 的游戏页
        assertEquals("https://www.taptap.cn/app/100001",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionalUpdateOpensThePackageAddressOrIsCancelled() {
        backend.settings.setProperty("update_offer", "1");
        // With no tap app id, OK opens update_package_url directly.
        backend.settings.setProperty("update_tap_app_id", "");
        assertEquals("ok", init());
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, view(dialog, "update_cancel").getVisibility());
        view(dialog, "update_ok").performClick();
        assertEquals(backend.settings.getProperty("update_package_url"),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // An optional update can be dismissed with cancel.
        view(dialog, "update_cancel").performClick();
        assertFalse(dialog.isShowing());
    }
}
