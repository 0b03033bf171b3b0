/*
 * Turns a string into the MD5 digest of its UTF-8 bytes, written as 32 lowercase hex characters.
 */
package lib.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：MD5，32位小写十六进制
 */
public class HashUtils {

    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff maps the signed byte into 0 to 255 so that %02x always prints two
                // digits. For example, byte -1 becomes ff and byte 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
