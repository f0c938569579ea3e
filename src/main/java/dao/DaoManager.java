package dao;

import android.content.Context;
import android.content.SharedPreferences;

import util.ApiConfig;
import util.StringUtils;

/**
 * The current user's key-value store. There is none while no user is current
 * (ApiConfig.currentUserId empty); after the user changed, getInstance(context, true) opens the new
 * user's store.
 */
public class DaoManager {
    private static DaoManager instance;

    private final SharedPreferences store;

    private DaoManager(Context context, String userId) {
        store = context.getApplicationContext().getSharedPreferences("user_" + userId, Context.MODE_PRIVATE);
    }

    public static DaoManager getInstance(Context context) {
        return getInstance(context, false);
    }

    public static synchronized DaoManager getInstance(Context context, boolean reopen) {
        if (StringUtils.isEmpty(ApiConfig.currentUserId)) {
            return null;
        }
        if (instance == null || reopen) {
            instance = new DaoManager(context, ApiConfig.currentUserId);
        }
        return instance;
    }

    public String getValue(String key) {
        return store.getString(key, null);
    }

    /** A null value removes the key. */
    public void putValue(String key, String value) {
        if (value == null) {
            store.edit().remove(key).commit();
        } else {
            store.edit().putString(key, value).commit();
        }
    }
}
