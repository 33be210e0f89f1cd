/*
 * Robolectric test that opens the SDK's exit confirmation dialog. It checks that each button
 * reports to the listener and closes the dialog.
 */
package com.dalverex.Jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.dalverex.Jp.listener.ExitGameListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** exitGame's confirm window. */
public class ExitGameTest extends SdkTestBase {

    private String heard;

    private Dialog exitGame() {
        // Cleared on each call, so a value left by the first round cannot satisfy the second
        // round's assertion.
        heard = null;
        DalverexSDK.getInstance().exitGame(activity, false, new ExitGameListener() {
            public void onConfirm() {
                heard = "confirm";
            }

            public void onCancel() {
                heard = "cancel";
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reading the title checks that the newest dialog really is the exit window before any
        // button is clicked.
        assertEquals("退出游戏", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        return dialog;
    }

    @Test
    public void confirmAndCancelReachTheListener() {
        Dialog dialog = exitGame();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("cancel", heard);
        assertFalse(dialog.isShowing());

        dialog = exitGame();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("confirm", heard);
        assertFalse(dialog.isShowing());
        // Confirming only reports to the listener. With false passed to exitGame, the activity
        // keeps running.
        assertFalse(activity.isFinishing());
    }
}
