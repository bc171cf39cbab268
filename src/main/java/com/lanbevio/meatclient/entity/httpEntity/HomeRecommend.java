/*
 * Wraps a success flag and one page of listing entries. Each entry bundles the product, sku and
 * seller profile beans from NewBaseEntity with a main image string and an image list.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 首页推荐商品（分页）。
 */
public class HomeRecommend {
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        // getSimpleName keeps the label right in subclasses; entries print with their default
        // toString, since ResultBean does not override it.
        return getClass().getSimpleName() + "{success=" + success + ", result=" + result + '}';
    }

    /* 在售商品：商品、规格、商家、主图和图片列表 */
    public static class ResultBean {
        private NewBaseEntity.ProductBean product;
        private NewBaseEntity.SkuBean sku;
        /**
         * Has the same ProfileBean type that AddShoppingCart stores as seller, so an entry's parts
         * can be assigned there directly.
         */
        private NewBaseEntity.ProfileBean profile;
        private String imgUrl;
        private List<String> images;

        public NewBaseEntity.ProductBean getProduct() {
            return product;
        }

        public NewBaseEntity.SkuBean getSku() {
            return sku;
        }

        public NewBaseEntity.ProfileBean getProfile() {
            return profile;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
