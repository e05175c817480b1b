/*
 * Copies the two keys it needs out of the payment result map once, at construction.
 */
package com.talriza.dabenzgm.utils;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2. resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A key missing from the map leaves its field null, since Map.get returns null for an
        // absent key.
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
