/*
 * Holds the reply to a quantity change or a removal. success is text and shows only through
 * toString.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 修改数量和删除购物车商品的应答，只写进日志。
 */
public class UpdateCartSuccess {
    private String success;

    @Override
    public String toString() {
        return "UpdateCartSuccess{success=" + success + '}';
    }
}
