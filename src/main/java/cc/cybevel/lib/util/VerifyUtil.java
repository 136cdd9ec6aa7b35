package cc.cybevel.lib.util;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class VerifyUtil {

    /**
     * Mainland China mobile number: 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }
}
