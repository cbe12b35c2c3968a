/*
 * Splits the raw payment result into its resultStatus, memo and result values, keeping each
 * value's text without the surrounding braces.
 */
package com.zenlenix.model.entity;

/**
 * Reads the string that the Alipay SDK returns from a payment, made of parts like
 * resultStatus={9000};memo={...};result={...}; "9000" is a success and "8000" a result still
 * being confirmed.
 */
public class PayResultInfo {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResultInfo(String rawResult) {
        // A null input leaves all three fields null, so getResultStatus then matches neither
        // "9000" nor "8000".
        if (rawResult == null) {
            return;
        }
        // Parts are split only where "};" is followed by the next key, so braces or semicolons
        // inside a value stay in it.
        for (String part : rawResult.split("\\};(?=[A-Za-z]+=\\{)")) {
            int start = part.indexOf("={");
            // A part without "={" carries no key and is skipped.
            if (start < 0) {
                continue;
            }
            String key = part.substring(0, start);
            String value = part.substring(start + 2);
            // Only the last part still ends with "}", since the split consumed the brace in the
            // others.
            if (value.endsWith("}")) {
                value = value.substring(0, value.length() - 1);
            }
            // Keys other than these three are ignored.
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
