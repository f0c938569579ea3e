package util;

/**
 * Names the offline cache of a response: one per user and type.
 */
public class CacheKeys {
    public static String getKey(String userId, String type) {
        return "cache_" + userId + "_" + type;
    }
}
