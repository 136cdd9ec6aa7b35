package com.zennovik.laijian.pay;

import android.text.TextUtils;

/**
 * Alipay's answer string, resultStatus={9000};memo={..};result={..}. "9000" is paid, "8000" is
 * still being confirmed, anything else failed or was cancelled.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] parts = rawResult.split(";");
        for (String part : parts) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            }
        }
    }

    /**
     * The text between "key={" and the last "}" of the part.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
