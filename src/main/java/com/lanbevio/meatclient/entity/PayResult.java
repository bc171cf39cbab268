/*
 * Pulls two entries out of a raw string map once, in the constructor, and exposes them read-only;
 * a key missing from the map leaves that field null.
 */
package com.lanbevio.meatclient.entity;

import java.util.Map;

/**
 * 第三方支付返回的结果表，取出 resultStatus（"9000" 表示成功）和 result。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
