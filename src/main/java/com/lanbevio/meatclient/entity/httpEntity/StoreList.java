/*
 * Holds one page of a store's products under result.items. The response fills imgUrl and sku.
 * imageUrl, images and productBean start null and are written through setters, and setSku can
 * replace the SKU outright. imgUrl and imageUrl are two separate fields, so reading one never
 * yields the other.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 店铺的在售商品（分页）。StoreViewModel 逐条用商品详情补全 images、imageUrl、productBean
 * 和 sku（保留列表给出的价格）。请求失败时用空对象代替（new StoreList()）。
 */
public class StoreList {
    private boolean success;
    /**
     * Null on an object built with the no-arg constructor, so getResult() needs a check before
     * items are read.
     */
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Null when the page has no items key, so callers check it before iterating.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            /**
             * Has only a getter and holds the image from the list response. imageUrl, below, is
             * set on its own and can differ.
             */
            private String imgUrl;
            private NewBaseEntity.SkuBean sku;
            private String imageUrl;
            private List<String> images;
            private NewBaseEntity.ProductBean productBean;

            public String getImgUrl() {
                return imgUrl;
            }

            public NewBaseEntity.SkuBean getSku() {
                return sku;
            }

            /**
             * Replaces the whole SKU object, so any value from the list response that the new SKU
             * lacks must be copied in before this call.
             */
            public void setSku(NewBaseEntity.SkuBean sku) {
                this.sku = sku;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public List<String> getImages() {
                return images;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            public NewBaseEntity.ProductBean getProductBean() {
                return productBean;
            }

            public void setProductBean(NewBaseEntity.ProductBean productBean) {
                this.productBean = productBean;
            }
        }
    }
}
