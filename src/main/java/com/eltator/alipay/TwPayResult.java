/*
 * Wraps the result map of an Alipay pay call in three read-only fields taken from its
 * resultStatus, result and memo entries; any absent key leaves its field null.
 */
package com.eltator.alipay;

import java.util.Map;

/**
 * The map PayTask.payV2 answers: keys resultStatus, result and memo.
 */
public class TwPayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public TwPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
