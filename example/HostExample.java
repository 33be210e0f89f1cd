import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.velbetia.sdk.component.NativeManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

import stubserver.StubBackend;

/**
 * Plays the Cocos2d-x engine's part for the game's activity: starts the stand-in backend, launches
 * AppActivity, hands NativeManager each host message of the file named by -Dmessages (one
 * "func params" a line; params empty or JSON; default example/messages.txt), lets the app run for a
 * while after each, and prints the replies that reached JS and what is showing.
 * Run: mvn -B -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false -Dmessages=example/messages.txt
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/hg_config.properties")) {
            settings.load(in);
        }
        StubBackend backend = StubBackend.start(URI.create(settings.getProperty("base_url")).getPort());
        try {
            ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("messages", "example/messages.txt")),
                    StandardCharsets.UTF_8);
            List<String> js = Cocos2dxJavascriptJavaBridge.evaluated;
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                int space = line.indexOf(' ');
                String func = space < 0 ? line : line.substring(0, space);
                String params = space < 0 ? "" : line.substring(space + 1).trim();
                int seen = js.size();
                System.out.println("\n==> " + func + " " + params);
                NativeManager.onMessage(func, params);
                runFor(1500);
                for (int i = seen; i < js.size(); i++) {
                    System.out.println("<== " + readable(js.get(i)));
                }
                if (js.size() == seen) {
                    System.out.println("<== (no reply)");
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                System.out.println("    showing: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : "the game"));
                Intent started = shadowOf(game.get()).getNextStartedActivity();
                if (started != null) {
                    System.out.println("    opened: " + started);
                }
            }
            game.pause().stop().destroy();
        } finally {
            backend.stop();
        }
    }

    /** NativeSavant.onNative(func, "escaped JSON") as: func JSON. */
    private static String readable(String js) {
        int comma = js.indexOf(", \"");
        if (!js.startsWith("NativeSavant.onNative(") || comma < 0 || !js.endsWith("\")")) {
            return js;
        }
        return js.substring("NativeSavant.onNative(".length(), comma) + " "
                + js.substring(comma + 3, js.length() - 2).replace("\\\"", "\"");
    }

    /** Runs the main looper along the wall clock, so network answers and timers come as on a device. */
    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
