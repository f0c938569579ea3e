/*
 * Checks that the key-value store is opened for the current user id. There is no store while the
 * id is empty. getInstance without the reopen flag keeps the store it has even after the user
 * changes, and reopening switches to the new user's own values, which persist between switches.
 * The last saved user id outlasts the loader that saved it.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {
    private Application app;

    /**
     * Each test starts with no current user.
     */
    @Before
    public void noUser() {
        app = RuntimeEnvironment.getApplication();
        ApiConfig.currentUserId = "";
    }

    @Test
    public void thereIsNoStoreWhileNoUserIsCurrent() {
        assertNull(DaoManager.getInstance(app));
    }

    @Test
    public void eachUserHasOwnValuesAndReopeningFollowsTheUserChange() {
        ApiConfig.currentUserId = "g1";
        // The true flag opens the store for the user who is current now.
        DaoManager first = DaoManager.getInstance(app, true);
        first.putValue(AppKeys.KeyName.gid.toString(), "g1");
        // Keys of two enums with one name share the value.
        assertEquals("g1", first.getValue(AppKeys.PrefKeys.gid.toString()));

        ApiConfig.currentUserId = "g2";
        // Without the flag, the store opened for g1 is still returned after the switch to g2.
        assertSame(first, DaoManager.getInstance(app));
        DaoManager second = DaoManager.getInstance(app, true);
        assertNotSame(first, second);
        assertNull(second.getValue(AppKeys.KeyName.gid.toString()));
        second.putValue(AppKeys.KeyName.gid.toString(), "g2");

        ApiConfig.currentUserId = "g1";
        DaoManager again = DaoManager.getInstance(app, true);
        // g1's value outlived the switch to g2 and back.
        assertEquals("g1", again.getValue(AppKeys.KeyName.gid.toString()));
        // Putting null removes the value.
        again.putValue(AppKeys.KeyName.gid.toString(), null);
        assertNull(again.getValue(AppKeys.KeyName.gid.toString()));
    }

    @Test
    public void theLastUserIsLoadedAgain() {
        // Nothing has been saved yet, so load gives null; afterwards a new loader reads what
        // another loader saved.
        assertNull(new UserIdLoader(app).load());
        new UserIdLoader(app).save("g7");
        assertEquals("g7", new UserIdLoader(app).load());
    }
}
