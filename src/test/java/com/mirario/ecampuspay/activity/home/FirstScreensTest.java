/*
 * Robolectric tests of two home screens that need no replies. The attendance screen closes from
 * its back button, and the code-pay success screen shows the amount extra as given, vibrates and
 * closes from its right button.
 */
package com.mirario.ecampuspay.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FirstScreensTest extends ScreenTestBase {

    @Test
    public void attendanceClosesWithItsBackButton() {
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void codePaySuccessShowsTheAmountVibratesAndCloses() {
        Intent intent = new Intent(app, CodePaySuccessActivity.class).putExtra("amount", "12.50");
        CodePaySuccessActivity screen = Robolectric.buildActivity(CodePaySuccessActivity.class, intent).setup().get();

        assertEquals("12.50", ((TextView) screen.findViewById(R.id.pay_amt_txt)).getText().toString());
        // The shadow vibrator records the duration passed to the last vibrate call, so the check
        // needs that call to have happened during setup.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        screen.findViewById(R.id.right_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
