/*
 * Holds a product's detail response: id, name, main image and gallery, its category id, and every
 * SKU it offers. The SKUs use NewBaseEntity.SkuBean, the same type the cart, order, search and
 * store beans hold, so an entry from this list can be passed straight to their setSku methods.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 商品详情（GET /catalog/products/{id}/detail）：图片、分类和全部规格。
 */
public class ProductsDetail {
    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    @Override
    public String toString() {
        // result is printed through its own toString. ResultBean does not override it, so it shows
        // only the default class name and hash.
        return "ProductsDetail{success=" + success + ", result=" + result + '}';
    }

    public static class ResultBean {
        private String id;
        private String name;
        private String imgUrl;
        private List<String> images;
        private CategoryBean category;
        /**
         * The full list of SKUs for the product.
         */
        private List<NewBaseEntity.SkuBean> sku;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public List<String> getImages() {
            return images;
        }

        public CategoryBean getCategory() {
            return category;
        }

        public List<NewBaseEntity.SkuBean> getSku() {
            return sku;
        }

        /**
         * Only the category id is kept here.
         */
        public static class CategoryBean {
            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
