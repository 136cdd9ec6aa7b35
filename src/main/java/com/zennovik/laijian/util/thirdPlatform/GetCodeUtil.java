package com.zennovik.laijian.util.thirdPlatform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signature for the SMS-code request.
 */
public class GetCodeUtil {

    /**
     * Lower-case MD5 hex of the given text. The callers already pass
     * phone + phone[0..4) + phone[7..11), so the text is hashed as it is.
     */
    public static String md5Password(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                int value = b & 0xff;
                if (value < 0x10) {
                    builder.append('0');
                }
                builder.append(Integer.toHexString(value));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
