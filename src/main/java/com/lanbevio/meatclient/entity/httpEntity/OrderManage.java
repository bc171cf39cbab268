/*
 * Holds one page of the user's order list, where each entry is one seller's order with its item
 * lines. status is the only field with a setter, so it is the only value code can change after the
 * response is read. Every other field is read-only here. success is a String, as in OrderDetails.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 我的订单列表（GET /shopping/orders?status=&page=）。success 按字符串 "true" 比较。
 */
public class OrderManage {
    private String success;
    private List<ResultBean> result;

    public String getSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /* 一个订单（一个卖家） */
    public static class ResultBean {
        private String _id;
        //订单状态，见 OrderManageActivity.TYPE_*
        private int status;
        private NewBaseEntity.ProfileBean seller;
        private List<ItemsBean> items;

        /**
         * Named after the raw _id key, where OrderDetails uses getId for the same value.
         */
        public String get_id() {
            return _id;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Lets the status shown for an order change in place, with no new request.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public NewBaseEntity.ProfileBean getSeller() {
            return seller;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Has the same fields as OrderDetails' item line except for the images list.
         */
        public static class ItemsBean {
            private NewBaseEntity.ProductBean product;
            private NewBaseEntity.SkuBean sku;
            private double price;
            private int quantity;
            private String imgUrl;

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
        }
    }
}
