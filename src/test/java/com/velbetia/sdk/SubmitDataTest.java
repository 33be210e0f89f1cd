/*
 * Sends role data with message 70000 and checks the backend's roles map, keyed by uid, server_id
 * and role_id. The test starts an AppActivity, initialises the SDK and logs in with bindLogin,
 * waiting for its callback. An enterServer submit then creates the role record, and a levelUp
 * submit changes its level to 6. submit builds the JSON the game sends, with only type and
 * role_level varying.
 */
package com.velbetia.sdk;

import static org.junit.Assert.assertEquals;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.GameSdkTest;
import com.dalverex.Jp.SdkTestBase;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.LoginListener;
import com.velbetia.sdk.component.NativeManager;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** 70000 from the game's JS sends the role to the server (enterServer, or updateRole for other types). */
public class SubmitDataTest extends SdkTestBase {

    private static String submit(String type, String level) throws Exception {
        return new JSONObject().put("type", type).put("server_id", "s8").put("server_name", "八区")
                .put("role_id", "r8").put("role_name", "法师").put("role_level", level).put("vip_level", "1")
                .put("game_balance", "0").put("union_name", "").put("create_time", "0").put("level_time", "0").toString();
    }

    @Test
    public void submitDataSendsTheRoleToTheServer() throws Exception {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        initSdk();
        final boolean[] bound = new boolean[1];
        DalverexSDK.getInstance().bindLogin(activity, "800", new LoginListener() {
            @Override
            public void onSuccess(String sdkUid, String userName) {
                bound[0] = true;
            }

            @Override
            public void onFailed(String errMsg) {
            }
        });
        waitUntil(() -> bound[0]);
        // Matches the s8 and r8 that submit always sends, so both submits update the same record.
        String key = CurrentUserConfig.getInstance().getUid() + "/s8/r8";

        NativeManager.onMessage("70000", submit("enterServer", "5"));
        waitUntil(() -> backend.roles.get(key) != null);
        assertEquals("法师", backend.roles.get(key).get("roleName"));
        NativeManager.onMessage("70000", submit("levelUp", "6"));
        // Submitting is asynchronous, so the test waits for the level to change rather than
        // asserting at once.
        waitUntil(() -> "6".equals(backend.roles.get(key).get("level")));
        // Destroys the game activity started at the top of the test.
        game.destroy();
    }
}
