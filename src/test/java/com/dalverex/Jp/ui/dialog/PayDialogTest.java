/*
 * Runs the pay dialog end to end against the test backend. loginAndPay initialises the SDK, logs
 * in when asked, calls pay for a 6-unit order and taps the pay button. payPage and checkToast then
 * watch for the browser launch and the result of the paid check. The listener writes into the paid
 * and failed fields, and dialog keeps the dialog just shown, so each test must call loginAndPay
 * first and payPage before checkToast. The three tests cover an unpaid order, an order the backend
 * marks paid, and a pay attempt made without logging in.
 */
package com.dalverex.Jp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.R;
import com.dalverex.Jp.SdkTestBase;
import com.dalverex.Jp.listener.PayListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay window, the order, checking it, closing it. */
public class PayDialogTest extends SdkTestBase {

    /**
     * JSON handed to onSuccess; it stays null until the paid check finds the order paid.
     */
    private String paid;
    private String failed;
    private Dialog dialog;

    private void loginAndPay(boolean login) {
        initSdk();
        if (login) {
            loginWithBindCode("pay-test");
        }
        // Clears toasts from init and login so that later waits only react to toasts raised by the
        // pay flow.
        ShadowToast.reset();
        DalverexSDK.getInstance().pay(activity, "T100", "元宝", "6", new PayListener() {
            public void onSuccess(String orderJson) {
                paid = orderJson;
            }

            public void onFailed(int errorCode, String errMsg) {
                failed = errMsg;
            }
        });
        // The dialog is read straight after pay returns, so pay must show it before returning.
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("元宝", ((TextView) dialog.findViewById(R.id.tv_subject)).getText().toString());
        // Only checks that the amount appears in the money text, which leaves its format free.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_money)).getText().toString().contains("6"));
        // Tapping pay sends the order, and the helpers below wait on what follows from it.
        dialog.findViewById(R.id.tv_pay).performClick();
    }

    private Intent payPage() {
        // Order creation runs asynchronously, so this waits until a launch is queued; peek leaves
        // it queued and get then takes it off.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String checkToast() {
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_paid).performClick();
        // The wait ends on either a toast (the order is not paid yet) or the success callback; a
        // paid order shows no toast, so null is returned.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || paid != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void unpaidOrderIsNotReportedAndCloseFails() {
        loginAndPay(true);
        assertEquals(Intent.ACTION_VIEW, payPage().getAction());
        assertTrue(checkToast().contains("未支付"));
        assertNull(paid);
        assertTrue(dialog.isShowing());
        // An unpaid order leaves the dialog open and reports nothing; only closing it reports the
        // cancel message through onFailed.
        dialog.findViewById(R.id.tv_close).performClick();
        assertEquals("支付取消", failed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void paidOrderIsReportedWithItsJson() throws Exception {
        loginAndPay(true);
        payPage();
        // The backend holds only this test's order, so the first key is its id; setting status to
        // "1" marks it paid before the check.
        String orderId = backend.orders.keySet().iterator().next();
        backend.orders.get(orderId).put("status", "1");
        assertNull(checkToast());
        JSONObject order = new JSONObject(paid);
        assertEquals(orderId, order.getString("orderId"));
        assertEquals("T100", order.getString("outTradeNo"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusedOrderShowsTheReasonAndStays() {
        loginAndPay(false);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        // With no order made, the paid-check button stays hidden, so checkToast cannot be used in
        // this test.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_paid).getVisibility());
    }
}
