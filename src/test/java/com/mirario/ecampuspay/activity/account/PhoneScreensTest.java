/*
 * Robolectric tests of the phone binding and SMS code screens, plus the account web page. Each
 * test logs in as g1/u1 with login, which returns the store that the checks later read. A test
 * queues replies by path, drives the code button and the next step, and waits on dialogs or screen
 * state. It then compares the recorded request bodies, the stored phone, the mobile-validation
 * flag read by flag, and the screen started at the end.
 */
package com.mirario.ecampuspay.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.mirario.ecampuspay.MainActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import dao.AppKeys;
import dao.DaoManager;

public class PhoneScreensTest extends ScreenTestBase {

    /**
     * A finished phone check leaves the text "true" under this key.
     */
    private static String flag(DaoManager store) {
        return store.getValue(AppKeys.SavedKeys.mobileValidateFinished.toString());
    }

    @Test
    public void aPhoneIsBoundWithTheSmsCodeAndTheResendCountsDown() throws Exception {
        DaoManager store = login("g1", "u1");
        reply("/account/bindphonesms", 200, "{\"retcode\":\"0\"}");
        reply("/account/bindphone", 200, "{\"retcode\":\"0\"}");
        LoginBindPhoneActivity screen = Robolectric.buildActivity(LoginBindPhoneActivity.class).setup().get();
        Button resend = (Button) screen.findViewById(R.id.pwd_checkcode_resend);
        type(screen, R.id.phone_txt, "13800138000");
        resend.performClick();
        waitFor(() -> "验证码已发送".equals(dialogMessage()));
        // The code request carries nation code 86 and the typed number.
        assertEquals("=g1&userid=u1&nationcode=86&phone=13800138000", sent("/account/bindphonesms"));
        // Once the code is sent, the resend button is disabled and counts down in seconds.
        // Advancing the looper 61 seconds runs the whole countdown and restores the button and its
        // label.
        assertFalse(resend.isEnabled());
        assertTrue(resend.getText().toString().matches("\\d+秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        assertEquals("获取验证码", resend.getText().toString());

        clickDialog(DialogInterface.BUTTON_POSITIVE);
        type(screen, R.id.code_txt, "123456");
        screen.findViewById(R.id.next_step_lay).performClick();
        waitFor(() -> !screen.progressDialog.isShowing());
        // The bind body repeats the phone and adds the SMS code. On success the phone is stored.
        // After the dialog is confirmed, the flag is set, the main screen is started and this
        // screen finishes.
        assertEquals("=g1&userid=u1&nationcode=86&phone=13800138000&smscode=123456", sent("/account/bindphone"));
        assertEquals("13800138000", store.getValue(AppKeys.KeyName.phone.toString()));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("true", flag(store));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongPhoneNumberIsRefusedBeforeAnyRequest() throws Exception {
        login("g1", "u1");
        LoginBindPhoneActivity screen = Robolectric.buildActivity(LoginBindPhoneActivity.class).setup().get();
        // A ten-digit number is refused by both the code button and the next step, so neither
        // request is recorded.
        type(screen, R.id.phone_txt, "1380013800");
        screen.findViewById(R.id.pwd_checkcode_resend).performClick();
        assertEquals("请输入正确的手机号", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        type(screen, R.id.code_txt, "123456");
        screen.findViewById(R.id.next_step_lay).performClick();
        assertEquals("请输入正确的手机号", dialogMessage());
        assertNull(sent("/account/bindphonesms"));
        assertNull(sent("/account/bindphone"));
    }

    @Test
    public void theLoginPhoneIsVerifiedWithTheSmsCode() throws Exception {
        DaoManager store = login("g1", "u1");
        reply("/oauth2/sendsms", 200, "{\"retcode\":\"0\"}");
        reply("/oauth2/checksmsvcode", 200, "{\"retcode\":\"0\"}");
        VerifyPhoneActivity screen = Robolectric.buildActivity(VerifyPhoneActivity.class,
                new Intent(app, VerifyPhoneActivity.class).putExtra("mobile_no", "13800138000")).setup().get();
        // The number passed as mobile_no is shown masked, keeping its first three and last four
        // digits.
        assertEquals("138****8000", ((TextView) screen.findViewById(R.id.phone_txt)).getText().toString());
        screen.findViewById(R.id.pwd_checkcode_resend).performClick();
        waitFor(() -> "验证码已发送".equals(dialogMessage()));
        assertEquals("=g1&userid=u1", sent("/oauth2/sendsms"));

        clickDialog(DialogInterface.BUTTON_POSITIVE);
        type(screen, R.id.code_txt, "654321");
        screen.findViewById(R.id.next_step_lay).performClick();
        // The screen finishing marks the code check reply as handled.
        waitFor(screen::isFinishing);
        assertEquals("=g1&userid=u1&smscode=654321", sent("/oauth2/checksmsvcode"));
        assertEquals("true", flag(store));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theStoredDeviceTokenOutlastsLeavingThePhoneScreens() throws Exception {
        DaoManager store = login("g1", "u1");
        // A token stored before the screens run must still be stored after each screen is paused
        // and stopped.
        store.putValue(AppKeys.SavedKeys.deviceToken.toString(), "d1");
        Robolectric.buildActivity(VerifyPhoneActivity.class).setup().pause().stop();
        assertEquals("d1", store.getValue(AppKeys.SavedKeys.deviceToken.toString()));
        Robolectric.buildActivity(LoginBindPhoneActivity.class).setup().pause().stop();
        assertEquals("d1", store.getValue(AppKeys.SavedKeys.deviceToken.toString()));
    }

    @Test
    public void theAccountsWebPageIsLoaded() throws Exception {
        login("g1", "u1");
        reply("/account/getaccountinfo", 200, "{\"wanxiaoh5\":\"http://example.edu/h5\"}");
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        // The page address comes from the wanxiaoh5 field of the account info reply. The WebView's
        // last loaded URL shows the page was loaded.
        waitFor(() -> "http://example.edu/h5".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("=g1&userid=u1", sent("/account/getaccountinfo"));
    }
}
