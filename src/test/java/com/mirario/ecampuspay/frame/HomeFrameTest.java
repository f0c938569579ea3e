/*
 * Exercises the home tab of the main screen. Unpaid bills from the getunpaidbill reply fill a
 * list, are written to the frame's billFile, and open the bill detail screen when tapped. Each
 * service entry starts the screen named by its tag. A 401 reply leaves the empty view showing,
 * toasts that the session expired, and starts the login screen.
 */
package com.mirario.ecampuspay.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirario.ecampuspay.LoginActivity;
import com.mirario.ecampuspay.MainActivity;
import com.mirario.ecampuspay.R;
import com.mirario.ecampuspay.ScreenTestBase;
import com.mirario.ecampuspay.activity.payment.PayMentDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeFrameTest extends ScreenTestBase {

    @Test
    public void billsFromTheReplyAreKeptAndShown() throws Exception {
        // The reply is a JSON array holding one string, and that string is itself the JSON array
        // of bills, so the quotes inside are escaped twice.
        reply("/billservice/getunpaidbill", 200,
                "[\"[{\\\"refno\\\":\\\"R1\\\",\\\"billname\\\":\\\"水费\\\",\\\"amount\\\":\\\"35.2\\\",\\\"expiredate\\\":\\\"20241231\\\"}]\"]");
        MainActivity main = openMain();
        ListView list = (ListView) main.findViewById(R.id.home_bill_list);
        // Idling the main looper for 100 ms lets layout run so the list has measured child rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The service entries leave the list room for its rows on the default screen.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertTrue(row.getHeight() > 0);
        assertEquals("水费", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        // "35.2" is shown with two decimals, and expiredate 20241231 as 2024-12-31 after the
        // prefix.
        assertEquals("35.20", ((TextView) row.findViewById(R.id.item_amount)).getText().toString());
        assertEquals("截止日期 2024-12-31", ((TextView) row.findViewById(R.id.item_date)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.home_bill_empty).getVisibility());
        assertTrue(((HomeFrame) main.getSupportFragmentManager().getFragments().get(0)).billFile.exists());

        // Tapping the row starts the detail screen with the bill's refno as an extra.
        row.findViewById(R.id.item_lay).performClick();
        Intent detail = nextStarted();
        assertEquals(PayMentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("R1", detail.getStringExtra("refno"));
    }

    @Test
    public void eachServiceEntryOpensItsScreen() throws Exception {
        MainActivity main = openMain();
        android.view.ViewGroup services = (android.view.ViewGroup) main.findViewById(R.id.home_services);
        for (int i = 0; i < services.getChildCount(); i++) {
            services.getChildAt(i).performClick();
            // Each entry's tag holds the class name of the activity it must start, so the loop
            // needs no list of screens; nextStarted takes one started intent per click.
            assertEquals(services.getChildAt(i).getTag(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void anExpiredSessionLeadsToLogin() throws Exception {
        // The 401 has an empty body, so no bills are shown.
        reply("/billservice/getunpaidbill", 401, "");
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_bill_empty).getVisibility());
        assertEquals("用户认证已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries need_finish_to_back set to true.
        assertTrue(login.getBooleanExtra("need_finish_to_back", false));
    }
}
