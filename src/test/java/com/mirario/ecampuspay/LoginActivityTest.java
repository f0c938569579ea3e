/*
 * Drives the login screen against the stub server through ScreenTestBase. Each test fills in the
 * account and password fields and clicks the button. It then checks the form that was posted, the
 * stored user state, the dialog text or the next screen started. A successful login sets the
 * current user and token and fills the user's store. The next screen depends on the
 * need_finish_to_back extra and on whether the phone is already validated.
 */
package com.mirario.ecampuspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.mirario.ecampuspay.activity.account.LoginBindPhoneActivity;
import com.mirario.ecampuspay.activity.account.VerifyPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import dao.AppKeys;
import dao.DaoManager;
import dao.UserIdLoader;
import util.ApiConfig;
import util.TokenStore;

public class LoginActivityTest extends ScreenTestBase {

    /**
     * Setup runs the full activity lifecycle before the fields are filled, so the click works on a
     * ready screen.
     */
    private LoginActivity open(Intent intent, String account, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.login_account)).setText(account);
        ((EditText) screen.findViewById(R.id.login_pwd)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
        return screen;
    }

    /** The user g9 has validated the phone before. */
    private void phoneValidated() {
        // The flag is written into g9's store, and the current user is then cleared so that the
        // screen starts with nobody logged in.
        login("g9", "u9").putValue(AppKeys.SavedKeys.mobileValidateFinished.toString(), "true");
        ApiConfig.currentUserId = "";
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
        phoneValidated();
        reply("/oauth2/login", 200, "{\"retcode\":\"0\",\"gid\":\"g9\",\"userid\":\"u9\",\"token\":\"t9\"}");
        LoginActivity screen = open(new Intent(app, LoginActivity.class), "alice", "secret");
        // The screen finishes once the reply has been handled, so waiting on isFinishing also
        // waits for the background request.
        waitFor(screen::isFinishing);

        // Form fields are posted in account, then password, order.
        assertEquals("username=alice&password=secret", sent("/oauth2/login"));
        assertEquals("g9", ApiConfig.currentUserId);
        assertEquals("g9", new UserIdLoader(app).load());
        assertEquals("t9", TokenStore.getToken());
        // getInstance without reopen returns the store the screen opened for g9.
        assertEquals("g9", DaoManager.getInstance(app).getValue(AppKeys.KeyName.gid.toString()));
        assertEquals("u9", DaoManager.getInstance(app).getValue(AppKeys.KeyName.userid.toString()));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openedToGoBackItOnlyCloses() throws Exception {
        phoneValidated();
        reply("/oauth2/login", 200, "{\"retcode\":\"0\",\"gid\":\"g9\",\"userid\":\"u9\"}");
        Intent intent = new Intent(app, LoginActivity.class).putExtra("need_finish_to_back", true);
        LoginActivity screen = open(intent, "alice", "secret");
        waitFor(screen::isFinishing);
        // With the need_finish_to_back extra the screen only finishes and starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void aPhoneNotYetValidatedIsVerifiedOrBoundFirst() throws Exception {
        // No validation flag is stored here. A reply carrying a mobile number leads to phone
        // verification, and the number is passed on as mobile_no.
        reply("/oauth2/login", 200, "{\"retcode\":\"0\",\"gid\":\"g9\",\"userid\":\"u9\",\"mobile\":\"13800138000\"}");
        Intent intent = new Intent(app, LoginActivity.class).putExtra("need_finish_to_back", true);
        waitFor(open(intent, "alice", "secret")::isFinishing);
        Intent next = nextStarted();
        assertEquals(VerifyPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", next.getStringExtra("mobile_no"));

        // Without a mobile number in the reply, the user is sent to bind a phone instead.
        reply("/oauth2/login", 200, "{\"retcode\":\"0\",\"gid\":\"g8\",\"userid\":\"u8\"}");
        waitFor(open(new Intent(app, LoginActivity.class), "bob", "secret")::isFinishing);
        assertEquals(LoginBindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        // A single space counts as an empty account.
        LoginActivity screen = open(new Intent(app, LoginActivity.class), " ", "secret");
        assertEquals("请输入账号", dialogMessage());
        ((EditText) screen.findViewById(R.id.login_account)).setText("alice");
        ((EditText) screen.findViewById(R.id.login_pwd)).setText("");
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", dialogMessage());
        // Neither refusal reaches the server, so the stub has no form recorded.
        assertNull(sent("/oauth2/login"));
    }

    @Test
    public void refusedLoginsShowWhy() throws Exception {
        // A 401 status gets a fixed message, and a non-zero retcode shows the server's retmsg.
        // Neither case sets a current user.
        reply("/oauth2/login", 401, "");
        open(new Intent(app, LoginActivity.class), "alice", "wrong");
        waitFor(() -> "账号或密码错误".equals(dialogMessage()));

        reply("/oauth2/login", 200, "{\"retcode\":\"1\",\"retmsg\":\"账号已冻结\"}");
        open(new Intent(app, LoginActivity.class), "alice", "secret");
        waitFor(() -> "账号已冻结".equals(dialogMessage()));
        assertEquals("", ApiConfig.currentUserId);
    }
}
