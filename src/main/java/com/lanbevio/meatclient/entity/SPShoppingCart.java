/*
 * A list of Store entries, each pairing a store id with a list of item id strings; both lists
 * start empty and are public, so callers add to them directly.
 */
package com.lanbevio.meatclient.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的购物车勾选状态：每个店铺勾选了哪些商品 id。
 */
public class SPShoppingCart {
    public List<Store> storeList = new ArrayList<>();

    public List<Store> getStoreList() {
        return storeList;
    }

    public static class Store {
        private String storeId;
        /**
         * Nothing here prevents duplicates, so adding the same id twice stores it twice.
         */
        public List<String> idList = new ArrayList<>();

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
    }
}
