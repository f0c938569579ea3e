/*
 * Checks how MainActivity starts up. With no user, it finishes and starts the login screen. With a
 * user, it holds four fragments, shows only the home frame at first, and switches both the shown
 * fragment and the selected tab when a tab is clicked.
 */
package com.mirario.ecampuspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.mirario.ecampuspay.frame.HomeFrame;
import com.mirario.ecampuspay.frame.MessageFrame;

import org.junit.Test;
import org.robolectric.Robolectric;

import dao.UserIdLoader;
import util.ApiConfig;

public class MainActivityTest extends ScreenTestBase {

    @Test
    public void withoutAUserTheLauncherOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theLastUserGetsTheTabsOneShownAtATime() throws Exception {
        // openMain also logs g1 in, because startServer leaves no current user.
        new UserIdLoader(app).save("g1");
        MainActivity main = openMain();
        assertEquals("g1", ApiConfig.currentUserId);
        assertFalse(main.isFinishing());
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        assertShown(main, HomeFrame.class);

        main.findViewById(R.id.tab_message).performClick();
        assertShown(main, MessageFrame.class);
        // Selection moves with the click, so the message tab is selected and the home tab is not.
        assertTrue(main.findViewById(R.id.tab_message).isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());
    }

    private static void assertShown(MainActivity main, Class<?> frame) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // For each fragment, it must be visible exactly when it is an instance of the given
            // class. The fragment's class name labels any failure.
            assertEquals(fragment.getClass().getSimpleName(), frame.isInstance(fragment), !fragment.isHidden());
        }
    }
}
