/*
 * Collects id pairs for one batch request. items starts empty and is public, so callers append
 * ItemsBean entries directly, and an empty list yields an empty batch.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量删除购物车商品的请求体（DELETE /shopping/carts/）。
 */
public class BatchRemoveProduct {
    public List<ItemsBean> items = new ArrayList<>();

    /* 卖家 id 和规格 id */
    public static class ItemsBean {
        private String id;
        private String itemId;

        public void setId(String id) {
            this.id = id;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public String toString() {
            // Null ids print as the text null inside the quotes.
            return "ItemsBean{id='" + id + "', itemId='" + itemId + "'}";
        }
    }
}
