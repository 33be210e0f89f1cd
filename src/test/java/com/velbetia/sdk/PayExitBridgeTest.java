/*
 * Sends pay (60001) and exit (90000) messages to NativeManager with an AppActivity started before
 * each test. A pay message with only order_id and amount opens no pay dialog, while the full set
 * of role and goods fields opens one showing the amount. Tapping pay then makes the backend record
 * an order whose outTradeNo is the game's order_id. Exit shows a tips dialog whose cancel button
 * closes it and leaves the activity running.
 */
package com.velbetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dalverex.Jp.R;
import com.dalverex.Jp.SdkTestBase;
import com.dalverex.Jp.ui.dialog.PayDialog;
import com.dalverex.Jp.ui.dialog.TipsDialog;
import com.velbetia.sdk.component.NativeManager;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 60001 pay and 90000 exit, as the engine sends them. */
public class PayExitBridgeTest extends SdkTestBase {

    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void payOpensTheWindowForTheOrder() {
        initSdk();
        loginWithBindCode("bridge-pay");
        NativeManager.onMessage("60001", "{\"order_id\":\"G1\",\"amount\":\"30\"}");
        // The short message may leave an earlier dialog as the latest one, but never a pay dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);

        NativeManager.onMessage("60001", "{\"order_id\":\"G1\",\"amount\":\"30\",\"extend\":\"\",\"user_id\":\"r1\","
                + "\"user_name\":\"n\",\"user_level\":\"1\",\"server_id\":\"s1\",\"goods_id\":\"g1\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog && dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_money)).getText().toString().contains("30"));
        dialog.findViewById(R.id.tv_pay).performClick();
        // The order is sent asynchronously, so the test waits until the backend holds it.
        waitUntil(() -> !backend.orders.isEmpty());
        assertEquals("G1", backend.orders.values().iterator().next().get("outTradeNo"));
    }

    @Test
    public void exitAsksAndCancelKeepsTheGame() {
        NativeManager.onMessage("90000", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipsDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }
}
