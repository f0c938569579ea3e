/*
 * Robolectric tests of the account screens, each run as user g1/u1, who is logged in before every
 * test. A test queues canned replies by request path, opens a screen directly or through the main
 * screen's rows, and drives clicks and typing. It then waits on screen state that shows the reply
 * was handled, such as a closed progress dialog, a flag or a dialog message. Last, it checks the
 * form body recorded for the path, the texts shown, the dialog messages and the activity started
 * or the result handed back. The open overloads and started keep these steps short.
 */
package com.mirario.ecampuspay.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mirario.ecampuspay.LoginActivity;
import com.mirario.ecampuspay.MainActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import network.HttpResponse;

public class AccountScreensTest extends ScreenTestBase {

    @Before
    public void user() {
        // Runs before every test, which is why each recorded body begins with the g1/u1 pair.
        login("g1", "u1");
    }

    /**
     * setup has already run create, start and resume, so any load the screen begins in onCreate is
     * in flight when this returns.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    /**
     * Gives the class name of the next started activity, or null if none was started. The intent
     * is consumed, so two calls report two different starts.
     */
    private String started() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theAccountTabsRowsOpenTheScreens() throws Exception {
        MainActivity main = openMain();
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i]. The card
        // row and the activate view both lead to the card binding screen, and the email hint and
        // email row both lead to the email screen.
        int[] rows = {R.id.balance_row, R.id.bank_card_row, R.id.activate_view, R.id.email_hint, R.id.email_row,
                R.id.security_row, R.id.web_row};
        Class<?>[] screens = {AmountActivity.class, BindBankCardActivity.class, BindBankCardActivity.class,
                EmailMngActivity.class, EmailMngActivity.class, AccountSecurity.class, WebviewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Reading started after each click consumes that start, so each row is checked only
            // against what it launched.
            assertEquals(screens[i].getName(), started());
        }
    }

    @Test
    public void theBalanceIsShown() throws Exception {
        reply("/account/getaccountinfo", 200, "{\"balance\":\"126.5\"}");
        AmountActivity screen = open(AmountActivity.class);
        // The progress dialog closing marks the balance reply as handled.
        waitFor(() -> !screen.progressDialog.isShowing());
        assertEquals("gid=g1&userid=u1", sent("/account/getaccountinfo"));
        // The balance 126.5 is formatted with two decimals and a unit suffix, giving "126.50 元".
        assertEquals("126.50 元", text(screen, R.id.balance_txt));
    }

    @Test
    public void aReplyAfterTheLoadWasCancelledIsIgnored() throws Exception {
        // No reply is queued here. The load is cancelled through its progress dialog, and the
        // looper is idled so the cancel listener runs and sets loadCancelled.
        AmountActivity screen = open(AmountActivity.class);
        screen.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.loadCancelled);
        // A reply fed straight to the callback after the cancel must leave the balance text empty.
        new AccountBalanceCallback(screen).callback(new HttpResponse(200, "{\"balance\":\"9\"}"));
        assertEquals("", text(screen, R.id.balance_txt));
        // Waits for the request the screen had already sent, so that it has finished before the
        // test ends.
        waitForReply("/account/getaccountinfo");
    }

    @Test
    public void anExpiredLoginGoesToTheLoginScreen() throws Exception {
        // A 401 status is treated as an expired login and leads to the login screen.
        reply("/account/getaccountinfo", 401, "");
        AmountActivity screen = open(AmountActivity.class);
        waitFor(() -> !screen.progressDialog.isShowing());
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void aBoundCardIsHandedBackAndTheScreenCloses() throws Exception {
        reply("/account/bindbankcard", 200, "{\"retcode\":\"0\",\"retmsg\":\"绑定成功\"}");
        BindBankCardActivity screen = open(BindBankCardActivity.class);
        type(screen, R.id.bank_card_no, "6222001234567890");
        screen.findViewById(R.id.bind_btn).performClick();
        waitFor(() -> "绑定成功".equals(dialogMessage()));
        assertEquals("gid=g1&userid=u1&bankcardno=6222001234567890", sent("/account/bindbankcard"));

        // Confirming the success dialog finishes the screen with RESULT_OK and bindresult "1".
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("bindresult"));
    }

    @Test
    public void aRefusedCardShowsWhyAndStays() throws Exception {
        BindBankCardActivity screen = open(BindBankCardActivity.class);
        // With the card field still empty, the click shows a prompt and no request is recorded.
        screen.findViewById(R.id.bind_btn).performClick();
        assertEquals("请输入银行卡号", dialogMessage());
        assertNull(sent("/account/bindbankcard"));

        reply("/account/bindbankcard", 200, "{\"retcode\":\"2\",\"retmsg\":\"卡号有误\"}");
        // A retcode other than "0" shows retmsg, and confirming that dialog leaves the screen
        // open.
        type(screen, R.id.bank_card_no, "123");
        screen.findViewById(R.id.bind_btn).performClick();
        waitFor(() -> "卡号有误".equals(dialogMessage()));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theBoundEmailIsShown() throws Exception {
        reply("/account/getemail", 200, "{\"retcode\":\"0\",\"retmsg\":\"zs@example.edu\"}");
        EmailMngActivity screen = open(EmailMngActivity.class);
        // emailBound turns true once the email reply is handled. At that point the address, the
        // rebind label, an enabled bind view and a visible unbind button are all shown.
        waitFor(() -> screen.emailBound);
        assertEquals("gid=g1&userid=u1", sent("/account/getemail"));
        assertEquals("zs@example.edu", text(screen, R.id.email_txt));
        assertEquals("重新绑定", text(screen, R.id.bind_txt));
        assertTrue(screen.bindView.isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unbind_btn).getVisibility());
    }

    @Test
    public void anUnboundEmailIsGoneAfterTheSuccessDialog() throws Exception {
        reply("/account/getemail", 200, "{\"retcode\":\"0\",\"retmsg\":\"zs@example.edu\"}");
        reply("/account/unbindemail", 200, "{\"retcode\":\"0\",\"retmsg\":\"解绑成功\"}");
        EmailMngActivity screen = open(EmailMngActivity.class);
        waitFor(() -> screen.emailBound);

        // The getemail reply is swapped before unbinding, so a later reload reports no email and
        // the screen hides the address row and the unbind button.
        reply("/account/getemail", 200, "{\"retcode\":\"1\"}");
        screen.unbindButton.performClick();
        waitFor(() -> "解绑成功".equals(dialogMessage()));
        // The '@' in the address is form-encoded as %40 in the unbind body.
        assertEquals("gid=g1&userid=u1&email=zs%40example.edu", sent("/account/unbindemail"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> screen.unbindButton.getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.emailLayout.getVisibility());
        assertEquals("绑定邮箱", text(screen, R.id.bind_txt));
    }

    @Test
    public void securityRoutesByThePayPasswordStatus() throws Exception {
        // Three question entries count as the questions being set up. The test with two questions
        // covers the other branch.
        reply("/account/getsecurityquestion", 200, "[{},{},{}]");
        AccountSecurity screen = open(AccountSecurity.class);
        // Each case pairs an ispaypwdsetted retcode with the screen it opens. Retcode 0 opens the
        // management screen with settedque false. Retcode 903 opens the set screen with settedque
        // true.
        String[][] cases = {{"0", AccountPayPwdMng.class.getName()}, {"903", AccountPayPwdSet.class.getName()}};
        for (String[] c : cases) {
            reply("/account/ispaypwdsetted", 200, "{\"retcode\":\"" + c[0] + "\"}");
            screen.findViewById(R.id.pay_pwd_lay).performClick();
            // peekNextStartedActivity only looks and does not consume, which leaves the intent for
            // nextStarted.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent next = nextStarted();
            assertEquals(c[1], next.getComponent().getClassName());
            assertEquals("903".equals(c[0]), next.getBooleanExtra("settedque", false));
        }
        assertEquals("gid=g1&userid=u1", sent("/account/ispaypwdsetted"));

        // Any other retcode shows retmsg and starts no screen.
        reply("/account/ispaypwdsetted", 200, "{\"retcode\":\"5\",\"retmsg\":\"系统维护中\"}");
        screen.findViewById(R.id.pay_pwd_lay).performClick();
        waitFor(() -> "系统维护中".equals(dialogMessage()));
        assertNull(nextStarted());
    }

    @Test
    public void fewerThanThreeQuestionsOpenTheirSetup() throws Exception {
        // With only two questions, the click opens the question setup and the pay password status
        // is never requested.
        reply("/account/getsecurityquestion", 200, "[{},{}]");
        AccountSecurity screen = open(AccountSecurity.class);
        screen.findViewById(R.id.pay_pwd_lay).performClick();
        waitFor(() -> !screen.progressDialog.isShowing());
        assertEquals(SecurityQuestionActivity.class.getName(), started());
        assertNull(sent("/account/ispaypwdsetted"));
    }

    /**
     * Opens the set screen with settedque true, fills both password fields and submits. Callers
     * then check the dialog or the recorded request.
     */
    private AccountPayPwdSet openPayPwdSet(String pwd, String again) {
        AccountPayPwdSet screen = open(AccountPayPwdSet.class,
                new Intent(app, AccountPayPwdSet.class).putExtra("settedque", true));
        type(screen, R.id.pay_pwd_txt, pwd);
        type(screen, R.id.pay_pwd_again_txt, again);
        screen.findViewById(R.id.submit_btn).performClick();
        return screen;
    }

    @Test
    public void thePayPasswordIsSet() throws Exception {
        reply("/account/setpaypwd", 200, "{\"retcode\":\"0\"}");
        AccountPayPwdSet screen = openPayPwdSet("135790", "135790");
        waitFor(() -> "支付密码设置成功".equals(dialogMessage()));
        assertEquals("gid=g1&userid=u1&paypwd=135790", sent("/account/setpaypwd"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPayPasswordIsRefusedLocallyOrByTheServer() throws Exception {
        // Five digits fail the six-digit check, and two different entries fail the match check.
        // Both are refused before any request is made.
        openPayPwdSet("12345", "12345");
        assertEquals("请输入6位数字支付密码", dialogMessage());
        openPayPwdSet("135790", "135791");
        assertEquals("两次输入的密码不一致", dialogMessage());
        assertNull(sent("/account/setpaypwd"));

        reply("/account/setpaypwd", 200, "{\"retcode\":\"1\",\"retmsg\":\"密码过于简单\"}");
        AccountPayPwdSet screen = openPayPwdSet("111111", "111111");
        waitFor(() -> "密码过于简单".equals(dialogMessage()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutTheQuestionsSetThePayPasswordScreenSendsToTheirCheck() {
        // Without settedque the screen shows a dialog at once. Confirming it finishes the screen
        // with result code 1 and an intent naming the question check screen.
        AccountPayPwdSet screen = open(AccountPayPwdSet.class);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(QuestionCheckActivity.class.getName(),
                shadowOf(screen).getResultIntent().getComponent().getClassName());
    }
}
