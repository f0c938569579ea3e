package dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the id of the last user who logged in, so that a later start finds that user again.
 */
public class UserIdLoader {
    private final SharedPreferences store;

    public UserIdLoader(Context context) {
        store = context.getApplicationContext().getSharedPreferences("last_user", Context.MODE_PRIVATE);
    }

    /** The last user's id, or null. */
    public String load() {
        return store.getString("userid", null);
    }

    public void save(String userId) {
        store.edit().putString("userid", userId).commit();
    }
}
