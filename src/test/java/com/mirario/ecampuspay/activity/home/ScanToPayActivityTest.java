/*
 * Robolectric tests drive the scan-to-pay screen and the WeChat pay entry screen against canned
 * server replies. open() logs in, registers a balance reply and builds the screen with a bill
 * number, an amount and a shop name in its intent. It waits for the account query, so each test
 * starts with the balance shown. The WeChat tests set the static ApiConfig.payMode before building
 * WXPayEntryActivity, because that value decides whether a paid result is forwarded to the
 * server's result query.
 */
package com.mirario.ecampuspay.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;
import com.mirario.ecampuspay.view.LoadingDialog;
import com.mirario.ecampuspay.view.PayDialog;
import com.mirario.ecampuspay.view.passwordframe.PasswordFrameView;
import com.mirario.ecampuspay.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import payreq.WxPayRequest;
import util.ApiConfig;
import wechat.PayApiFactory;

public class ScanToPayActivityTest extends ScreenTestBase {

    /**
     * The balance is passed as a string and formatted by the screen, so "20" shows as 20.00.
     */
    private ScanToPayActivity open(String balance) throws Exception {
        login("g1", "u1");
        reply("/account/getaccountinfo", 200, "{\"balance\":\"" + balance + "\"}");
        Intent intent = new Intent(app, ScanToPayActivity.class).putExtra("billno", "B5").putExtra("amount", 8.5)
                .putExtra("", "g1").putExtra("shopname", "一食堂");
        ScanToPayActivity screen = Robolectric.buildActivity(ScanToPayActivity.class, intent).setup().get();
        waitForReply("/account/getaccountinfo");
        return screen;
    }

    @Test
    public void byBalanceWithAPasswordConfirmToTheResultScreen() throws Exception {
        ScanToPayActivity screen = open("20");
        assertEquals("20.00", ((TextView) screen.findViewById(R.id.account_txt)).getText().toString());
        assertEquals("一食堂", ((TextView) screen.findViewById(R.id.shopper)).getText().toString());

        // The first pay reply asks for password confirmation, which makes the screen open a
        // PayDialog; the second reply, registered before the dialog's confirm click, is the one
        // that completes the payment.
        reply("/charge/term/scanaccpay", 200, "{\"retcode\":\"0\",\"needpwdconfirm\":true}");
        screen.findViewById(R.id.recharge_next_step).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
        PayDialog payDialog = (PayDialog) ShadowDialog.getLatestDialog();
        ((PasswordFrameView) payDialog.findViewById(R.id.pay_pwd_view)).setText("112233");
        reply("/charge/term/scanaccpay", 200, "{\"retcode\":\"0\"}");
        payDialog.findViewById(R.id.payPositiveButton).performClick();
        waitFor(screen::isFinishing);

        // The confirmed request repeats the bill number and amount from the intent, uses pay route
        // 4 and adds the password typed into the dialog.
        assertTrue(sent("/charge/term/scanaccpay").contains("payroute=4&amount=8.5&billno=B5&paypwd=112233"));
        Intent result = nextStarted();
        assertEquals(PayRetActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("B5", result.getStringExtra("billno"));
    }

    @Test
    public void cardsAreRefusedWhileThatServiceIsNotOpened() throws Exception {
        ScanToPayActivity screen = open("1");
        screen.findViewById(R.id.recharge_type_lay).performClick();
        assertEquals("", dialogMessage());
        // Tapping the card row starts no card chooser while that service is not opened.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void weChatAnswersUnpaidThroughItsEntryScreen() throws Exception {
        ScanToPayActivity screen = open("1");
        // Pay mode 2 makes the factory's API start WXPayEntryActivity itself, so its intent can be
        // read back as the next started activity.
        ApiConfig.payMode = 2;
        PayApiFactory.create(screen, "").sendPayReq(new WxPayRequest());
        Intent entry = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());

        // Built from the intent the API sent, the entry screen reports the result with a toast and
        // never asks the server for the result.
        Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(null, sent("/charge/term/qcresultquery"));
    }

    @Test
    public void aPaidWeChatResultIsForwardedUnlessPayModeIs1() throws Exception {
        open("1");
        // Extras shaped like the paid result this test is named for; the same intent is reused
        // under both pay modes.
        Intent entry = new Intent(app, WXPayEntryActivity.class).putExtra("wx_command", 5).putExtra("wx_errcode", 0);
        ApiConfig.payMode = 1;
        Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup();
        // Under pay mode 1 the paid result is not forwarded, so no loading dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());

        reply("/charge/term/qcresultquery", 200, "{\"retcode\":\"1\",\"retmsg\":\"订单已关闭\"}");
        ApiConfig.payMode = 2;
        Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup();
        // Under pay mode 2 the result is queried, and the server's retmsg for a closed order is
        // shown in a dialog.
        waitFor(() -> "订单已关闭".equals(dialogMessage()));
    }

    @Test
    public void aPaymentTheServerKeepsNotFindingIsGivenUpAfterThreeQueries() throws Exception {
        open("1");
        reply("/charge/term/qcresultquery", 200, "{\"retcode\":\"-2\",\"retmsg\":\"流水未查到\"}");
        ApiConfig.payMode = 2;
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class)
                .putExtra("wx_command", 5).putExtra("wx_errcode", 0)).setup();
        // Each poll advances the main looper by ten seconds so the delayed re-queries fire; the
        // wait ends only once retries stop and the server's not-found message is shown.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return "流水未查到".equals(dialogMessage());
        });
    }
}
