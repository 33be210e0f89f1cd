package com.dalverex.Jp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalverex.Jp.config.CurrentRoleConfig;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.InitListener;
import com.dalverex.Jp.listener.LoginListener;
import com.dalverex.Jp.ui.view.FloatIconView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stubserver.StubBackend;

/**
 * Starts the stand-in backend on the address that the game's settings file names, once per JVM,
 * and gives each test a fresh backend state and a plain Activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static StubBackend backend;
    protected Activity activity;

    @Before
    public void setUpBase() throws Exception {
        if (backend == null) {
            Properties settings = new Properties();
            try (FileInputStream in = new FileInputStream("src/main/assets/hg_config.properties")) {
                settings.load(in);
            }
            backend = StubBackend.start(URI.create(settings.getProperty("base_url")).getPort());
        }
        backend.reset();
        CurrentUserConfig.getInstance().reset();
        CurrentRoleConfig.getInstance().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownBase() {
        FloatIconView.getInstance(activity).destroy();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main looper's clock on, so CountDownTimers and delayed posts run. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The game's sdkInitialize on this test's activity, waited for until it succeeds. */
    protected void initSdk() {
        final boolean[] done = new boolean[1];
        DalverexSDK.getInstance().sdkInitialize(activity, new InitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed() {
                throw new AssertionError("init failed");
            }
        });
        waitUntil(() -> done[0]);
    }

    /** The last reply to func that reached JS, as JSON; null if none. */
    protected static JSONObject reply(int func) throws Exception {
        List<String> js = Cocos2dxJavascriptJavaBridge.evaluated;
        String head = "NativeSavant.onNative(" + func + ", \"";
        for (int i = js.size() - 1; i >= 0; i--) {
            if (js.get(i).startsWith(head)) {
                String body = js.get(i).substring(head.length(), js.get(i).length() - 2);
                return new JSONObject(body.replace("\\\"", "\""));
            }
        }
        return null;
    }

    /** Logs an account in through the SDK's bind login, waited for until it succeeds. */
    protected void loginWithBindCode(String code) {
        final boolean[] done = new boolean[1];
        DalverexSDK.getInstance().bindLogin(activity, code, new LoginListener() {
            public void onSuccess(String sdkUid, String userName) {
                done[0] = true;
            }

            public void onFailed(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        waitUntil(() -> done[0]);
    }
}
