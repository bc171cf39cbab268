/*
 * Holds the success flag as a string rather than a boolean, so a missing value is null, not false.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 加入购物车的应答。success 按字符串 "true" 比较。
 */
public class AddCartSuccess {
    private String success;

    public String getSuccess() {
        return success;
    }

    @Override
    public String toString() {
        // Prints the raw string, so a null flag appears as the text null.
        return "AddCartSuccess{success=" + success + '}';
    }
}
