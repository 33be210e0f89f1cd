/*
 * Logs in through message 30000 on a fresh AppActivity. jsLogin clears the evaluated script list,
 * opens the login window, logs in by code and skips setting a password. An adult's login replies
 * code 0 with the uid, sign, access token and the time in seconds. Switching account in the float
 * window replies 40000 with code 1. A minor's login ends at the age-limit page and replies code
 * -1.
 */
package com.velbetia.sdk;

import static org.junit.Assert.*;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.ui.LoginTestBase;
import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.ui.view.LimitAgeView;
import com.dalverex.Jp.ui.view.SetPwdView;
import com.velbetia.sdk.component.NativeManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The game's JS logs in through the bridge, and switches account in the account window. */
public class LoginBridgeTest extends LoginTestBase {

    private static final List<String> js = Cocos2dxJavascriptJavaBridge.evaluated;

    private void jsLogin(String phone) {
        js.clear();
        NativeManager.onMessage("30000", "");
        idle();
        codeLogin(phone);
        waitUntil(() -> page() == SetPwdView.class);
        click("tv_skip");
    }

    @Test
    public void loginAndSwitchAccount() throws Exception {
        NativeManager.addClass(0, SwitchAcc.class); // 执行器是静态的：换一个未注册登出回调的 SwitchAcc
        // The base class's activity is replaced by the game activity, so the login windows show
        // over it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        initSdk();
        jsLogin(P);
        realName(ADULT);
        waitUntil(() -> js.size() > 0);
        JSONObject ok = reply(30000);
        CurrentUserConfig user = CurrentUserConfig.getInstance();
        assertEquals(0, ok.getInt("code"));
        assertEquals(user.getUid(), ok.getString("userInfo"));
        assertEquals(user.getSign(), ok.getString("token"));
        assertEquals(user.getAccessToken(), ok.getString("sessid"));
        // The reply time is in seconds and must be within 60 of now.
        assertEquals(System.currentTimeMillis() / 1000, ok.getLong("time"), 60);

        FloatWindow.getInstance(activity).show();
        click("tv_switch_account");
        assertEquals(1, reply(40000).getInt("code"));

        jsLogin("13900000000");
        realName(MINOR);
        waitUntil(() -> page() == LimitAgeView.class);
        click("tv_ok");
        assertEquals(-1, reply(30000).getInt("code"));
    }
}
