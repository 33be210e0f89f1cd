/*
 * Sends messages to NativeManager as the game's script does and reads each reply from the script
 * the engine was asked to evaluate, collected in Cocos2dxJavascriptJavaBridge.evaluated. Before
 * each test a fresh AppActivity is set up, which registers the natives, and the evaluated list is
 * cleared. Afterwards the activity is driven through pause, stop and destroy. The tests cover
 * registration and the splash, the game config reply, the two-sided ready handshake, replies to
 * logout and the float window, check-words input, copying, and opening an address.
 */
package com.velbetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalverex.Jp.R;
import com.dalverex.Jp.SdkTestBase;
import com.velbetia.sdk.component.ClassScaner;
import com.velbetia.sdk.component.NativeManager;
import com.velbetia.sdk.component.Nativeor;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The game's JS through the bridge; replies read from the JS the engine got. */
public class BridgeTest extends SdkTestBase {

    /**
     * A static list shared with the engine bridge, so startGame clears it and replies are only
     * this test's.
     */
    private static final List<String> js = Cocos2dxJavascriptJavaBridge.evaluated;
    private ActivityController<AppActivity> game;

    @Before
    public void startGame() {
        NativeManager.addClass(0, InitSdk.class); // 执行器是静态的：换一个未就绪的 InitSdk
        game = Robolectric.buildActivity(AppActivity.class).setup();
        // Cleared after setup so that script evaluated during startup is not read as a reply.
        js.clear();
    }

    @After
    public void endGame() {
        game.pause().stop().destroy();
    }

    @Test
    public void startRegistersEveryNativeAndShowsTheSplash() throws Exception {
        List<Class> all = Arrays.asList(GameConfig.class, InitSdk.class, Login.class, Logout.class, SwitchAcc.class,
                Pay.class, SubmitData.class, FloatWindow.class, Exit.class, AndroidUtil.class, CheckWords.class);
        List<Class> found = ClassScaner.scan(game.get(), "com.velbetia.sdk", Nativeor.class);
        // Equal sizes together with containsAll mean the scan finds exactly these 11 classes and
        // no others.
        assertEquals(all.size(), found.size());
        assertTrue(found.containsAll(all));
        for (Class c : all) {
            // Each native is registered under its annotation's nativeType times 100.
            int func = ((Nativeor) c.getAnnotation(Nativeor.class)).nativeType() * 100;
            assertEquals(c, NativeManager.getNative(func).getClass());
        }

        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The splash is the last child of the content view, which puts it on top of the game.
        ImageView splash = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(game.get().getDrawable(R.drawable.hg_splash).getConstantState(), splash.getDrawable().getConstantState());
        // 20002 removes the splash asynchronously, so the test waits until it is detached before
        // reading the reply.
        NativeManager.onMessage("20002", "");
        waitUntil(() -> splash.getParent() == null);
        assertEquals(1, reply(20002).getInt("code"));
    }

    @Test
    public void gameConfig() throws Exception {
        NativeManager.onMessage("10000", "");
        JSONObject config = reply(10000);
        assertEquals(GameConfig.pf, config.getString("pf"));
        assertEquals(GameConfig.version, config.getString("version"));
        assertEquals(GameConfig.update_pf, config.getString("update_pf"));
        assertEquals(1, config.getInt("packVersion")); // AndroidManifest.xml versionCode
        assertEquals(1, config.getInt("sys"));
    }

    @Test
    public void readyReplyComesOnceJsAndSdkAreBothReady() throws Exception {
        // JS first
        NativeManager.onMessage("20000", "");
        // JS asks first: no reply comes until 20003 starts the SDK init, and the reply arrives
        // once init completes.
        assertNull(reply(20000));
        NativeManager.onMessage("20003", "");
        waitUntil(() -> !js.isEmpty());
        assertEquals(1, reply(20000).getInt("code"));

        // the SDK first: its init answer stores the server's switches, then reports success
        NativeManager.addClass(0, InitSdk.class);
        SharedPreferences memory = game.get().getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        // Cleared so that finding taptapLoginSwitch proves this init wrote it. With no reply even
        // 100 ms later, the SDK side alone is not enough, and the later 20000 gets its reply at
        // once.
        memory.edit().clear().commit();
        js.clear();
        NativeManager.onMessage("20003", "");
        waitUntil(() -> memory.contains("taptapLoginSwitch"));
        idleFor(100);
        assertNull(reply(20000));
        NativeManager.onMessage("20000", "");
        assertEquals(1, reply(20000).getInt("code"));
    }

    @Test
    public void logoutFloatWindowAndCheckWords() throws Exception {
        NativeManager.onMessage("40000", "");
        assertEquals(1, reply(40000).getInt("code"));
        NativeManager.onMessage("80000", "");
        NativeManager.onMessage("80001", "");
        // The replies are the exact script text, with the JSON escaped inside a string literal;
        // 80000 and 80001 reply with "null".
        assertEquals(Arrays.asList("NativeSavant.onNative(40000, \"{\\\"code\\\":1}\")",
                "NativeSavant.onNative(80000, \"null\")", "NativeSavant.onNative(80001, \"null\")"), js);

        js.clear();
        // Neither a valid JSON object nor broken input for 100000 produces any reply within 100
        // ms.
        NativeManager.onMessage("100000", "{\"x\":1}");
        NativeManager.onMessage("100000", "{not json");
        idleFor(100);
        assertTrue(js.isEmpty());
    }

    @Test
    public void copyAndOpenAddress() throws Exception {
        // 990001 copies its text to the clipboard and replies code 1.
        NativeManager.onMessage("990001", "礼包码 ABC");
        ClipboardManager clipboard = (ClipboardManager) game.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("礼包码 ABC", clipboard.getText().toString());
        assertEquals(1, reply(990001).getInt("code"));

        NativeManager.onMessage("990002", "https://example.com/news");
        Intent opened = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news", opened.getDataString());
        assertEquals(1, reply(990002).getInt("code"));

        // Makes startActivity fail when no activity resolves the intent, so opening the address
        // fails and the reply is code 0.
        shadowOf(game.get().getApplication()).checkActivities(true); // no app can open it now
        NativeManager.onMessage("990002", "https://example.com/news");
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        assertEquals(0, reply(990002).getInt("code"));
    }
}
