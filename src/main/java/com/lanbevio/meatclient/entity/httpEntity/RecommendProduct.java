/*
 * Holds the sellers that offer one SKU in the current market. Each entry bundles the product, the
 * SKU, the seller profile, the main image and an image list. Entries have setters as well as
 * getters, so they can be filled or rewritten on the client after the response is read.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 某个规格在当前市场的在售商家（商品详情页的商家列表；搜索结果也用它补全）。
 */
public class RecommendProduct {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Prints each ResultBean in its default form, because ResultBean does not override
        // toString.
        return "RecommendProduct{result=" + result + '}';
    }

    /* 在售商品：商品、规格、商家、主图和图片列表 */
    public static class ResultBean {
        private NewBaseEntity.ProductBean product;
        private NewBaseEntity.SkuBean sku;
        /**
         * The seller, as the same ProfileBean type that NowPay, ShoppingCart and the order beans
         * hold.
         */
        private NewBaseEntity.ProfileBean profile;
        private String imgUrl;
        /**
         * An image list that sits beside imgUrl, which is the single main image.
         */
        private List<String> images;

        public NewBaseEntity.ProductBean getProduct() {
            return product;
        }

        public void setProduct(NewBaseEntity.ProductBean product) {
            this.product = product;
        }

        public NewBaseEntity.SkuBean getSku() {
            return sku;
        }

        public void setSku(NewBaseEntity.SkuBean sku) {
            this.sku = sku;
        }

        public NewBaseEntity.ProfileBean getProfile() {
            return profile;
        }

        public void setProfile(NewBaseEntity.ProfileBean profile) {
            this.profile = profile;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }
}
