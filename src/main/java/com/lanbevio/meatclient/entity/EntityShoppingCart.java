/*
 * Groups one store's cart lines: store id and name, a store-level selected flag, and a
 * LinkedHashMap of Merchandise keyed by string, so iteration follows insertion order. Merchandise
 * holds one line: id, image, name, current and original price, quantity and its own selected flag.
 * Nothing here keeps the store flag in step with the items' flags or computes totals.
 */
package com.lanbevio.meatclient.entity;

import java.util.LinkedHashMap;

public class EntityShoppingCart {


    public String storeId;
    String storeName;
    /**
     * Starts empty rather than null. Putting an existing key again replaces the value but keeps
     * its first position in iteration order.
     */
    public LinkedHashMap<String, Merchandise> listMerchandis = new LinkedHashMap<>();
    boolean selector = false;

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public LinkedHashMap<String, Merchandise> getListMerchandis() {
        return listMerchandis;
    }

    /**
     * Stores the caller's map itself, so later changes through either reference are shared;
     * passing null makes the field null.
     */
    public void setListMerchandis(LinkedHashMap<String, Merchandise> listMerchandis) {
        this.listMerchandis = listMerchandis;
    }
    /* 商品数据 */
    public static class Merchandise {
        //商品id
        int merchandiseId;
        //商品图片
        Object imag;
        //商品名称
        String merchandiseName;
        /**
         * Prices are doubles, so sums can carry binary rounding: 0.1 + 0.2 evaluates to
         * 0.30000000000000004.
         */
        double price;//现价
        double oldPrice;//原价
        //商品数量
        int merchandiseNumber;
        /**
         * Defaults to unselected, independently of the store-level selector.
         */
        boolean selector = false;

        public boolean isSelector() {
            return selector;
        }

        public void setSelector(boolean selector) {
            this.selector = selector;
        }

        public int getMerchandiseId() {
            return merchandiseId;
        }

        public void setMerchandiseId(int merchandiseId) {
            this.merchandiseId = merchandiseId;
        }

        public Object getImag() {
            return imag;
        }

        public void setImag(Object imag) {
            this.imag = imag;
        }

        public String getMerchandiseName() {
            return merchandiseName;
        }

        public void setMerchandiseName(String merchandiseName) {
            this.merchandiseName = merchandiseName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public int getMerchandiseNumber() {
            return merchandiseNumber;
        }

        public void setMerchandiseNumber(int merchandiseNumber) {
            this.merchandiseNumber = merchandiseNumber;
        }
    }

}
