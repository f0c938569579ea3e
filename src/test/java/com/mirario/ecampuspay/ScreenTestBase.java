package com.mirario.ecampuspay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import com.mirario.ecampuspay.service.MessageService;

import dao.AppKeys;
import dao.DaoManager;
import stubs.StubServer;
import util.ApiConfig;

/**
 * Runs screens against the stand-in server, which answers from a fresh folder for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StubServer server;
    protected Application app;
    private String tmpdir;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer(folder.getRoot(), 0);
        ApiConfig.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/epayapi";
        ApiConfig.currentUserId = "";
        MessageService.getInstance(app, true);
        // The device plays any sound, as the scanner's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The app's cache files (java.io.tmpdir) start empty for each test.
        tmpdir = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", folder.newFolder().getPath());
    }

    @After
    public void stopServer() {
        server.stop();
        System.setProperty("java.io.tmpdir", tmpdir);
    }

    /** The stand-in answers path (under the API root) with status and body. */
    protected void reply(String path, int status, String body) throws IOException {
        server.reply("/epayapi" + path, status, body);
    }

    /** The form last posted to path, or null. */
    protected String sent(String path) {
        return server.received("/epayapi" + path);
    }

    /** Makes gid the current user, with the values a login stores. */
    protected DaoManager login(String gid, String userId) {
        ApiConfig.currentUserId = gid;
        DaoManager dao = DaoManager.getInstance(app, true);
        dao.putValue(AppKeys.KeyName.gid.toString(), gid);
        dao.putValue(AppKeys.KeyName.userid.toString(), userId);
        MessageService.getInstance(app, true);
        return dao;
    }

    /** Logs g1 in and opens the main screen, once its tabs have had their replies. */
    protected MainActivity openMain() throws InterruptedException {
        if (ApiConfig.currentUserId.isEmpty()) {
            login("g1", "u1");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForReply("/billservice/getbilldata");
        waitForReply("/account/getaccountinfo");
        waitForReply("/billservice/getunpaidbill");
        return main;
    }

    protected void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until condition holds, failing after five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until the stand-in has answered path and the reply has been handled. */
    protected void waitForReply(String path) throws InterruptedException {
        waitFor(() -> sent(path) != null);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The message of the alert dialog shown last, or null. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Clicks button of the alert dialog shown last. */
    protected static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The text of the screen's text view id. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
