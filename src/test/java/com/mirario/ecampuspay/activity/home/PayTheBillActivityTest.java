/*
 * Robolectric tests of the bill payment screen and the screens it hands off to: card choice, the
 * web payment page and the result screen. open logs in, queues a balance of 100, builds the
 * payment screen for bill B1 at 35.2 and waits for its loading dialog to close. A test picks a pay
 * route, queues the replies for that route, and follows the flow through the password dialog, the
 * pay or order requests, result polling and the screen started at the end. Each screen is built on
 * its own, so activity results pass between them by hand through receiveResult.
 */
package com.mirario.ecampuspay.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;
import com.mirario.ecampuspay.activity.account.SecurityQuestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pay.PayStatusQuery;

public class PayTheBillActivityTest extends ScreenTestBase {

    private PayTheBillActivity open() throws Exception {
        login("g1", "u1");
        reply("/account/getaccountinfo", 200, "{\"balance\":\"100\"}");
        Intent intent = new Intent(app, PayTheBillActivity.class)
                .putExtra("billno", "B1").putExtra("amount", 35.2).putExtra("", "g1");
        PayTheBillActivity screen = Robolectric.buildActivity(PayTheBillActivity.class, intent).setup().get();
        // The balance reply must be handled before any click, so the balance row shows its final
        // text and enabled state.
        waitFor(() -> !screen.loadingDialog.isShowing());
        return screen;
    }

    /** Types the six digits into the pay dialog and confirms. */
    private static void payWithPassword(PayTheBillActivity screen) {
        // The confirm button is not clickable while the field is empty and becomes clickable once
        // six digits are set.
        assertTrue(screen.payDialog.isShowing());
        assertFalse(screen.confirmButton.isClickable());
        screen.passwordView.setText("123456");
        assertTrue(screen.confirmButton.isClickable());
        screen.confirmButton.performClick();
    }

    @Test
    public void byBalanceWithThePasswordToTheResultScreen() throws Exception {
        PayTheBillActivity screen = open();
        // A balance of 100 covers the 35.2 bill, so it shows as "100.00" and its row is enabled.
        assertEquals("100.00", screen.accountText.getText().toString());
        assertTrue(screen.accountLayout.isEnabled());
        reply("/account/ispaypwdsetted", 200, "{\"retcode\":\"0\"}");
        reply("/charge/term/balancepay", 200, "{\"retcode\":\"0\"}");

        // Clicking the balance row picks that route. The ispaypwdsetted reply queued above lets
        // the pay dialog open after the next step.
        screen.accountLayout.performClick();
        screen.findViewById(R.id.recharge_next_step).performClick();
        waitFor(() -> screen.payDialog != null && screen.payDialog.isShowing());
        payWithPassword(screen);
        waitFor(screen::isFinishing);

        // The body must carry payroute 4, the amount 35.2 as sent, bill B1 and the typed password.
        assertTrue(sent("/charge/term/balancepay").contains("payroute=4&amount=35.2&billno=B1&paypwd=123456"));
        Intent result = nextStarted();
        assertEquals(PayRetActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("B1", result.getStringExtra("billno"));
    }

    @Test
    public void aBalanceShortOfTheAmountCannotBeChosen() throws Exception {
        login("g1", "u1");
        reply("/account/getaccountinfo", 200, "{\"balance\":\"10\"}");
        Intent intent = new Intent(app, PayTheBillActivity.class)
                .putExtra("billno", "B1").putExtra("amount", 35.2).putExtra("", "g1");
        PayTheBillActivity screen = Robolectric.buildActivity(PayTheBillActivity.class, intent).setup().get();
        // A balance of 10 is below 35.2, so the row shows the shortfall text and is disabled.
        waitFor(() -> "账户余额不足".equals(screen.accountText.getText().toString()));
        assertFalse(screen.accountLayout.isEnabled());
    }

    @Test
    public void byCardChosenFromTheCardListThenPolledToTheResult() throws Exception {
        PayTheBillActivity screen = open();
        screen.findViewById(R.id.recharge_type_lay).performClick();
        // The card choice is started for a result, and its intent is taken so the card screen can
        // be built from it and the result routed back.
        Intent chooseCard = shadowOf(screen).getNextStartedActivityForResult().intent;

        // Card flag "1" lets the card list load instead of the activation dialog.
        reply("/account/checkbankcardflag", 200, "{\"bankcardflag\":\"1\"}");
        reply("/charge/bankcard/list", 200, "[{\"id\":1,\"bankname\":\"工商银行\",\"bankcardno\":\"6222001234567890\"}]");
        RechargeTypeActivity cards = Robolectric.buildActivity(RechargeTypeActivity.class, chooseCard).setup().get();
        waitFor(() -> cards.rechargeTypes.size() == 1);
        android.widget.ListView list = (android.widget.ListView) cards.findViewById(R.id.listview);
        // populateItems lays out the list rows, so the first row's item layout exists and can be
        // clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.item_lay).performClick();
        assertTrue(cards.isFinishing());
        // Result code 1 carries the chosen card number back as cardNo.
        assertEquals(1, shadowOf(cards).getResultCode());
        Intent chosen = shadowOf(cards).getResultIntent();
        assertEquals("6222001234567890", chosen.getStringExtra("cardNo"));

        // Handing the result back switches the payment screen to route 1.
        shadowOf(screen).receiveResult(chooseCard, 1, chosen);
        assertEquals(1, screen.payRoute);
        // The card route needs refno R9 from the init reply. The later asserts show R9 sent with
        // the transaction and passed to the started result screen.
        reply("/charge/term/init", 200, "{\"retcode\":\"0\",\"refno\":\"R9\"}");
        reply("/charge/term/qctrans", 200, "{\"retcode\":\"0\"}");
        reply("/charge/term/qcresultquery", 200, "{\"retcode\":\"0\"}");
        screen.findViewById(R.id.recharge_next_step).performClick();
        waitFor(() -> screen.payDialog != null && screen.payDialog.isShowing());
        payWithPassword(screen);
        waitFor(() -> screen.successDialog != null && screen.successDialog.isShowing());

        // Advancing one second lets the delayed step after the success dialog run, and after it
        // the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(screen::isFinishing);
        assertTrue(sent("/charge/term/qctrans").contains("refno=R9"));
        assertEquals("R9", nextStarted().getStringExtra("refno"));
    }

    @Test
    public void alipayAnswersUnpaidThroughTheStandIn() throws Exception {
        PayTheBillActivity screen = open();
        reply("/charge/term/init", 200, "{\"retcode\":\"0\",\"refno\":\"R9\",\"zfbmobilepay\":\"order\"}");
        screen.findViewById(R.id.recharge_zhifubao).performClick();
        screen.findViewById(R.id.recharge_next_step).performClick();
        // PayStatusQuery's current answer is not a paid one, so the screen shows the failure toast
        // and isPaid stays false.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isPaid);
        // Clicking the zhifubao option picks route 2, as the init body shows.
        assertTrue(sent("/charge/term/init").contains("payroute=2"));
    }

    @Test
    public void aPaidAlipayResultStartsPollingTheOrder() throws Exception {
        PayTheBillActivity screen = open();
        reply("/charge/term/init", 200, "{\"retcode\":\"0\",\"refno\":\"R9\",\"zfbmobilepay\":\"order\"}");
        // This test uses status 9000 as the paid answer, which leads to the result query. The
        // finally block restores the cancelled answer so later tests get it even if this one
        // fails.
        PayStatusQuery.answerForTest("resultStatus={9000};memo={};result={}");
        try {
            screen.findViewById(R.id.recharge_zhifubao).performClick();
            screen.findViewById(R.id.recharge_next_step).performClick();
            waitForReply("/charge/term/qcresultquery");
        } finally {
            PayStatusQuery.answerForTest("resultStatus={6001};memo={用户中途取消};result={}");
        }
        assertTrue(sent("/charge/term/qcresultquery").contains("payroute=2&refno=R9"));
    }

    @Test
    public void alipayWebPaysOnItsPageAndReportsBack() throws Exception {
        PayTheBillActivity screen = open();
        // A weburl in the init reply makes the flow start the web page screen for a result, with
        // the URL passed as alipaywapurl.
        reply("/charge/term/init", 200, "{\"retcode\":\"0\",\"refno\":\"R9\",\"weburl\":\"https://pay.example/wap\"}");
        screen.findViewById(R.id.recharge_next_step).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent wapIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("https://pay.example/wap", wapIntent.getStringExtra("alipaywapurl"));

        AliPayWapActivity wap = Robolectric.buildActivity(AliPayWapActivity.class, wapIntent).setup().get();
        WebView web = (WebView) wap.findViewById(R.id.webview);
        assertEquals("https://pay.example/wap", shadowOf(web).getLastLoadedUrl());
        // The page title reported through the chrome client becomes the screen title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "支付宝");
        assertEquals("支付宝", ((TextView) wap.findViewById(R.id.main_app_name)).getText().toString());
        // A return URL with is_success=T marks the payment done, so the back button then finishes
        // with result 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/return?is_success=T");
        wap.findViewById(R.id.back_btn).performClick();
        assertEquals(1, shadowOf(wap).getResultCode());

        // Passing result 1 back to the payment screen finishes it.
        shadowOf(screen).receiveResult(wapIntent, 1, shadowOf(wap).getResultIntent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordRetcodesLeadToTheirDialogs() throws Exception {
        PayTheBillActivity screen = open();
        reply("/account/ispaypwdsetted", 200, "{\"retcode\":\"0\"}");
        screen.accountLayout.performClick();

        // Retcode 901 shows retmsg, and confirming it leaves the pay dialog open for another try.
        reply("/charge/term/balancepay", 200, "{\"retcode\":\"901\",\"retmsg\":\"密码错误\"}");
        screen.findViewById(R.id.recharge_next_step).performClick();
        waitFor(() -> screen.payDialog != null && screen.payDialog.isShowing());
        payWithPassword(screen);
        waitFor(() -> "密码错误".equals(dialogMessage()));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.payDialog.isShowing());

        // Retcode 902 shows a fixed question about recovering the password instead of retmsg.
        reply("/charge/term/balancepay", 200, "{\"retcode\":\"902\",\"retmsg\":\"密码错误次数过多\"}");
        payWithPassword(screen);
        waitFor(() -> "密码错误次数过多，是否前去找回支付密码？".equals(dialogMessage()));

        reply("/charge/term/balancepay", 200, "{\"retcode\":\"903\"}");
        // showPayDialog reopens the dialog so a third try can be sent. Retcode 903 shows a "not
        // set" message whose confirm button opens the security question screen.
        screen.showPayDialog();
        payWithPassword(screen);
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("支付密码没有设置"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SecurityQuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pollingStopsAfterThreeFailedQueries() throws Exception {
        PayTheBillActivity screen = open();
        // Every result query fails with status 500.
        reply("/charge/term/qcresultquery", 500, "");
        screen.payRoute = 1;
        // pollOrderResult sends the first query at once. For rounds 1 and 2, the loop waits until
        // pollRunnable is scheduled with pollCount equal to the round, then advances five seconds
        // to fire it. After the third failure nothing is scheduled and the failure dialog shows.
        screen.pollOrderResult();
        for (int i = 1; i < 3; i++) {
            final int count = i;
            waitFor(() -> screen.pollHandler.hasCallbacks(screen.pollRunnable) && screen.pollCount == count);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        waitFor(() -> "订单状态查询失败，请稍后再试！".equals(dialogMessage()));
        assertEquals(3, screen.pollCount);
        assertFalse(screen.pollHandler.hasCallbacks(screen.pollRunnable));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theResultScreenShowsTheChargeOrItsFailure() throws Exception {
        login("g1", "u1");
        // billstatus "2" gives the success status, the amount 35.2 is shown as "35.20", and the
        // compact paytime is reformatted with dashes and colons.
        reply("/charge/term/qcquerychargedetail", 200, "{\"billstatus\":\"2\",\"billname\":\"水费\",\"amount\":\"35.2\","
                + "\"paytype\":\"电子账户\",\"paytime\":\"20241105120000\",\"refno\":\"R9\"}");
        Intent intent = new Intent(app, PayRetActivity.class).putExtra("", "g1").putExtra("refno", "R9");
        PayRetActivity result = Robolectric.buildActivity(PayRetActivity.class, intent).setup().get();
        waitFor(() -> !result.loadingDialog.isShowing());
        assertEquals("交易成功", result.statusText.getText().toString());
        assertEquals("35.20", result.payAmountText.getText().toString());
        assertEquals("2024-11-05 12:00:00", result.payCreateDateText.getText().toString());
        assertEquals(View.GONE, result.loadFailText.getVisibility());

        // A 500 on reload shows the load failure text and hides the detail layout.
        reply("/charge/term/qcquerychargedetail", 500, "");
        result.loadDetail();
        waitFor(() -> result.loadFailText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.detailLayout.getVisibility());
        result.findViewById(R.id.right_btn).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void anInactiveCardFlagOffersActivationInsteadOfTheList() throws Exception {
        login("g1", "u1");
        // Card flag "0" shows an activation dialog instead of loading the list, and its negative
        // button closes the screen.
        reply("/account/checkbankcardflag", 200, "{\"bankcardflag\":\"0\"}");
        Intent intent = new Intent(app, RechargeTypeActivity.class).putExtra("", "g1").putExtra("paytype", "1");
        RechargeTypeActivity cards = Robolectric.buildActivity(RechargeTypeActivity.class, intent).setup().get();
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("银行卡没有激活"));
        assertEquals(null, sent("/charge/bankcard/list"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cards.isFinishing());
    }
}
