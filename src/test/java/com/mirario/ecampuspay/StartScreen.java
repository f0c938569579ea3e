/*
 * Runs one chosen app screen against a local reply server and prints what the screen shows, with
 * no assertions. The single test builds a StubServer with port 0, reads its bound port back
 * through getPort and puts the resulting address in the ecampuspay.baseUrl system property. If
 * asked, it drives the login screen first. It then builds the target activity with extras parsed
 * by putExtras and pumps the main looper with idle. printTexts dumps the visible view tree, and
 * the test then reports any showing dialog, the latest toast and the next started activity. The
 * server is stopped in the finally block, so a screen that throws still releases it.
 */
package com.mirario.ecampuspay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.StubServer;

/**
 * The start: the host's part under Robolectric. It starts the stand-in server of stubs/ on
 * loopback, points the app at it, launches one screen with the given intent extras, lets the
 * replies arrive and prints what the screen then shows.
 *
 * mvn -q test -Dtest=StartScreen [-Dscreen=class] [-Dextras="name=text;amount:double=12.5"]
 *   [-Dlogin=account:password] [-Dreplies=stubs/server/replies] [-Dwait=3000]
 *
 * With -Dlogin the login screen logs in first, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(new File(System.getProperty("replies", "stubs/server/replies")), 0);
        // The property is set before the login or target screen is built below, so both are
        // created after the port is known.
        System.setProperty("ecampuspay.baseUrl", "http://127.0.0.1:" + server.getPort() + "/epayapi");
        // The device plays any sound, as the scanner's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        try {
            // The default of 3000 ms makes idle run 60 steps of 50 ms.
            long wait = Long.parseLong(System.getProperty("wait", "3000"));
            String login = System.getProperty("login");
            if (login != null) {
                // The account is the text before the first colon, and the password is everything
                // after it, so "a:b:c" logs in a with password "b:c". A value with no colon fills
                // both fields with the whole value, because indexOf gives -1 and substring(0)
                // returns everything.
                Activity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
                ((EditText) loginScreen.findViewById(R.id.login_account)).setText(login.split(":")[0]);
                ((EditText) loginScreen.findViewById(R.id.login_pwd)).setText(login.substring(login.indexOf(':') + 1));
                loginScreen.findViewById(R.id.login_btn).performClick();
                idle(wait);
                // Drops what the login started, so the next-started check at the end reports only
                // what the target screen launches.
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            }
            String screen = System.getProperty("screen", "com.mirario.ecampuspay.MainActivity");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(screen));
            putExtras(intent, System.getProperty("extras", ""));
            // The cast is unchecked because the class comes from a string, and setup runs the
            // create, start and resume steps before get returns.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(screen), intent).setup().get();
            idle(wait);
            // "(finished)" marks a screen that called finish during setup or while idling.
            System.out.println("== " + screen + (activity.isFinishing() ? " (finished)" : ""));
            printTexts(activity.getWindow().getDecorView(), "  ");
            // Only the most recent dialog is looked at, and only while it is showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity consumes the intent, so only the first start after the login
            // reset is printed.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                System.out.println("== started " + next.getComponent().getClassName()
                        + (next.getExtras() == null ? "" : " " + next.getExtras()));
            }
        } finally {
            server.stop();
        }
    }

    /** Lets replies arrive and the clock run for ms. */
    private static void idle(long ms) throws InterruptedException {
        // Each step first sleeps real time so replies from the server's threads can arrive, then
        // advances the paused main looper by the same 50 ms so posted callbacks and timers run. ms
        // is rounded up to a multiple of 50: 120 gives 3 steps, or 150 ms. Zero or a negative
        // value does nothing.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** "name=text;count:int=3;amount:double=12.5;flag:bool=true" */
    private static void putExtras(Intent intent, String extras) {
        // Entries without '=' are skipped, including the single entry left when extras is empty.
        for (String extra : extras.split(";")) {
            if (!extra.contains("=")) {
                continue;
            }
            // Only the first '=' splits the name from the value, so a value may itself contain
            // '='.
            String name = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            // Each type suffix is cut off by its length (7, 4 or 5 characters), so
            // "amount:double=12.5" puts the double 12.5 under "amount". A malformed number throws
            // NumberFormatException, while any bool text other than "true" in any case gives
            // false.
            if (name.endsWith(":double")) {
                intent.putExtra(name.substring(0, name.length() - 7), Double.parseDouble(value));
            } else if (name.endsWith(":int")) {
                intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            } else if (name.endsWith(":bool")) {
                intent.putExtra(name.substring(0, name.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        }
    }

    /**
     * Walks depth-first in child order and prints every non-empty TextView, which includes buttons
     * and edit fields, all at the same indent. isShown is false for a view that is hidden itself
     * or has a hidden ancestor, so whole hidden branches are skipped.
     */
    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
