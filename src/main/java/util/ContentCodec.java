package util;

import java.nio.charset.StandardCharsets;

/**
 * The bytes a response's text is stored as: UTF-8.
 */
public class ContentCodec {
    public static byte[] toBytes(String content) {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
