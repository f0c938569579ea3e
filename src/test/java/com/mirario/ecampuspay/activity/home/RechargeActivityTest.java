/*
 * Robolectric tests drive the recharge screen against canned server replies: amount validation,
 * the card route through to the result screen, a cancelled result query, and the Alipay route.
 * Every test first calls open(), which logs in and builds a fresh activity. A reply is registered
 * with reply before the click that sends its request, and sent reads back the body that request
 * posted. The card route also advances the main looper by hand, because the result query is re-run
 * through a delayed callback on screen.mainHandler.
 */
package com.mirario.ecampuspay.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import network.HttpResponse;

public class RechargeActivityTest extends ScreenTestBase {

    /**
     * Logs in before building the activity, since the screen reads the logged-in account when it
     * is set up; the built activity has gone through create, start and resume.
     */
    private RechargeActivity open() {
        login("g1", "u1");
        return Robolectric.buildActivity(RechargeActivity.class).setup().get();
    }

    @Test
    public void theAmountMustBeANumberFrom001To1000WithTwoDecimals() {
        RechargeActivity screen = open();
        // With no amount typed, the next-step button starts out not clickable.
        assertFalse(screen.nextStepButton.isClickable());

        // A lone dot is not a number, so the field is cleared and an error is set instead of
        // keeping the text.
        screen.amountInput.setText(".");
        assertEquals("", screen.amountInput.getText().toString());
        assertEquals("请输入合法的数字", screen.amountInput.getError().toString());

        // 1000.5 parses, but it is above the 1000 upper bound, so the button stays disabled and
        // the range error is shown.
        screen.amountInput.setText("1000.5");
        assertFalse(screen.nextStepButton.isClickable());
        assertEquals("充值金额要在0.01～1000之间", screen.amountInput.getError().toString());

        // Extra decimals are cut rather than rounded: 12.345 becomes 12.34, not 12.35, and amount
        // holds the same value.
        screen.amountInput.setText("12.345");
        assertEquals("12.34", screen.amountInput.getText().toString());
        assertEquals(12.34, screen.amount, 0);
        assertTrue(screen.nextStepButton.isClickable());

        // Clearing the field disables the button again, so an empty input never counts as a valid
        // amount.
        screen.amountInput.setText("");
        assertFalse(screen.nextStepButton.isClickable());
    }

    @Test
    public void byCardThroughToTheResultScreen() throws Exception {
        RechargeActivity screen = open();
        screen.amountInput.setText("50");
        screen.findViewById(R.id.recharge_type_lay).performClick();
        Intent chooseCard = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RechargeTypeActivity.class.getName(), chooseCard.getComponent().getClassName());
        // Feeds the card chooser's answer back as result code 1 with the card's name and number;
        // the screen turns that into payRoute 1.
        shadowOf(screen).receiveResult(chooseCard, 1,
                new Intent().putExtra("cardName", "工商银行").putExtra("cardNo", "6222001234567890"));
        assertEquals(1, screen.payRoute);

        // Init hands out refno R7, and the first result query answers -2, so the screen must query
        // again rather than finish.
        reply("/charge/term/init", 200, "{\"retcode\":\"0\",\"refno\":\"R7\"}");
        reply("/charge/term/qctrans", 200, "{\"retcode\":\"0\"}");
        reply("/charge/term/qcresultquery", 200, "{\"retcode\":\"-2\"}");
        screen.findViewById(R.id.recharge_next_step).performClick();
        waitFor(() -> screen.payDialog != null && screen.payDialog.isShowing());
        screen.passwordView.setText("654321");
        screen.payButton.performClick();
        waitFor(() -> screen.resultDialog != null && screen.resultDialog.isShowing());
        // The transfer body joins the refno from init, the password typed into the dialog and the
        // card number from the chooser.
        assertTrue(sent("/charge/term/qctrans").contains("refno=R7&paypwd=654321&cardno=6222001234567890"));

        // Advancing 500 ms runs the first result query; its -2 reply leaves queryCount at 1 and
        // posts queryRunnable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> screen.queryCount == 1 && screen.mainHandler.hasCallbacks(screen.queryRunnable));
        reply("/charge/term/qcresultquery", 200, "{\"retcode\":\"0\"}");
        // Five more seconds run the re-posted query, which now gets retcode 0, so the screen
        // finishes and opens the result screen with the refno.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(screen::isFinishing);
        Intent result = nextStarted();
        assertEquals(PayRetActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("R7", result.getStringExtra("refno"));
    }

    @Test
    public void cancellingTheQueryDropsItsReply() throws Exception {
        RechargeActivity screen = open();
        // Sets refNo directly so the query can start without going through init.
        screen.refNo = "R7";
        screen.queryOrderStatus();
        screen.orderQueryDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.queryDone);
        // Calls the callback by hand as a late success arriving after the cancel; because
        // queryDone is already set, the screen neither finishes nor starts anything.
        new ResultQueryCallback(screen).callback(new HttpResponse(200, "{\"retcode\":\"0\"}"));
        assertFalse(screen.isFinishing());
        assertNull(nextStarted());
        // Lets the real request from queryOrderStatus complete before the test ends.
        waitForReply("/charge/term/qcresultquery");
    }

    @Test
    public void alipayAnswersUnpaidThroughTheStandIn() throws Exception {
        RechargeActivity screen = open();
        screen.amountInput.setText("20");
        screen.findViewById(R.id.recharge_zhifubao).performClick();
        // The init reply carries an Alipay order string, which the screen keeps in alipayUrlKey.
        reply("/charge/term/init", 200, "{\"retcode\":\"0\",\"refno\":\"R7\",\"zfbmobilepay\":\"order\"}");
        screen.findViewById(R.id.recharge_next_step).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("order", screen.alipayUrlKey);
        // An unpaid Alipay answer ends with a failure toast and never starts the result query.
        assertNull(sent("/charge/term/qcresultquery"));
    }
}
