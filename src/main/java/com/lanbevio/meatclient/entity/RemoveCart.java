/*
 * Write-only pair of ids: callers fill both through setters, and the class itself offers no way to
 * read them back.
 */
package com.lanbevio.meatclient.entity;

/**
 * 删除一件购物车商品的请求体（DELETE /shopping/carts/）：卖家 id 和规格 id。
 */
public class RemoveCart {
    private String id;
    private String itemId;

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
