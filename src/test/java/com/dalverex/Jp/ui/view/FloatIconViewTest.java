/*
 * Checks the floating icon. A drag moves it by the finger's distance, and releasing it snaps it to
 * x 0; after 3 seconds idle it fades to 0.4 alpha. A tap opens the account window, and switching
 * account there fires the global logout listener with type 2, closes the window and hides the
 * icon.
 */
package com.dalverex.Jp.ui.view;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.WindowManager;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.ui.LoginTestBase;

import org.junit.Test;

public class FloatIconViewTest extends LoginTestBase {

    private void touch(FloatIconView icon, int action, float x) {
        // Every event is at y 100 with only x changing, so the drag is purely horizontal.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    // Drag snaps to the edge, tucks away after 3 s; a click opens the account window; switch account there
    @Test
    public void dragClickAndSwitchAccount() {
        initSdk();
        final int[] type = new int[1];
        DalverexSDK.getInstance().setGlobalLogoutListener((t, msg) -> type[0] = t);
        register("pw1");
        FloatIconView icon = FloatIconView.getInstance(activity);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
        touch(icon, MotionEvent.ACTION_DOWN, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 110);
        // Moving from x 10 to x 110 shifts lp.x by the same 100.
        assertEquals(100, lp.x);
        touch(icon, MotionEvent.ACTION_UP, 110);
        assertEquals(0, lp.x);
        idleFor(3000);
        assertEquals(0.4f, icon.getAlpha(), 0.01);

        touch(icon, MotionEvent.ACTION_DOWN, 10);
        touch(icon, MotionEvent.ACTION_UP, 10);
        idle();
        assertEquals(P, text("tv_user_name"));
        assertEquals(uid, text("tv_uid"));
        click("tv_switch_account");
        assertEquals(2, type[0]);
        assertNull(v("tv_switch_account"));
        assertFalse(icon.isShowing());
    }
}
