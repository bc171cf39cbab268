/*
 * Request body for changing a cart line's quantity, naming the seller, the SKU and the new
 * quantity. It has only setters, so it is built and sent, never read here.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 修改购物车商品数量的请求体（PUT /shopping/carts/）：卖家 id、规格 id 和新数量。
 */
public class UpdateCart {
    private String id;
    private String itemId;
    /**
     * A primitive int, so it goes out as 0 if setQuantity is never called.
     */
    private int quantity;

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
