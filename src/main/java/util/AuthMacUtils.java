package util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The check value sent with the token: the SHA-256 of the token, in hex.
 */
public class AuthMacUtils {
    public static String computeMac(String token) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
