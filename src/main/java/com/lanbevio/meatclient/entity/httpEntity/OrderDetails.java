/*
 * Holds the order detail response: a success flag kept as text and one order with its status,
 * buyer, seller and item lines. No field has a setter, so every value comes from the response as
 * it is read. Because success is a String, a missing flag reads as null rather than false.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 订单详情（GET /shopping/orders/{id}）。success 按字符串 "true" 比较。
 */
public class OrderDetails {
    private String success;
    private ResultBean result;

    public String getSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * One order. getId exposes the _id field under a plain name, while OrderManage exposes the
     * same key through get_id.
     */
    public static class ResultBean {
        // 订单 id，与订单列表一样叫 _id
        private String _id;
        private int status;
        private BaseEntity.buyer buyer;
        private NewBaseEntity.ProfileBean seller;
        private List<ItemsBean> items;

        public String getId() {
            return _id;
        }

        public int getStatus() {
            return status;
        }

        public BaseEntity.buyer getBuyer() {
            return buyer;
        }

        public NewBaseEntity.ProfileBean getSeller() {
            return seller;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One line of the order, with price and quantity kept as separate values, and both a
         * single imgUrl and a full images list.
         */
        public static class ItemsBean {
            private NewBaseEntity.ProductBean product;
            private NewBaseEntity.SkuBean sku;
            private double price;
            private int quantity;
            private String imgUrl;
            /**
             * The images list is the field this item has that OrderManage's item line lacks.
             */
            private List<String> images;

            public NewBaseEntity.ProductBean getProduct() {
                return product;
            }

            public NewBaseEntity.SkuBean getSku() {
                return sku;
            }

            public double getPrice() {
                return price;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}
