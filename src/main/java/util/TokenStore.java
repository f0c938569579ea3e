package util;

/**
 * The login token of the current session.
 */
public class TokenStore {
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }
}
