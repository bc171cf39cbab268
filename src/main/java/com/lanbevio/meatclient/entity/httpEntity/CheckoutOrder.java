/*
 * The success flag is kept as a string, so callers compare text, and a missing value is null.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 下单（购物车结算或立即购买）的应答。success 按字符串 "true" 比较。
 */
public class CheckoutOrder {
    private String success;

    public String getSuccess() {
        return success;
    }
}
