/*
 * Holds one page of search results. The response provides sku for each entry. productBean,
 * profileBean, imageUrl and imags start null and are written later through their setters, one
 * entry at a time. success is a boolean here.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 商品搜索结果（按关键词或分类，分页）。服务端给出 sku，其余字段由 SearchViewModel
 * 用推荐接口逐条补全。
 */
public class SeekProduct {
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * The only part that comes from the search response itself.
         */
        private NewBaseEntity.SkuBean sku;
        /**
         * Named productBean and profileBean, where RecommendProduct.ResultBean uses product and
         * profile, so values are moved across through getters and setters rather than by matching
         * names.
         */
        private NewBaseEntity.ProductBean productBean;
        private NewBaseEntity.ProfileBean profileBean;
        /**
         * imageUrl here, where most other beans use imgUrl.
         */
        private String imageUrl;
        /**
         * Spelled imags, with getImags and setImags to match.
         */
        private List<String> imags;

        public NewBaseEntity.SkuBean getSku() {
            return sku;
        }

        public void setSku(NewBaseEntity.SkuBean sku) {
            this.sku = sku;
        }

        public NewBaseEntity.ProductBean getProductBean() {
            return productBean;
        }

        public void setProductBean(NewBaseEntity.ProductBean productBean) {
            this.productBean = productBean;
        }

        public NewBaseEntity.ProfileBean getProfileBean() {
            return profileBean;
        }

        public void setProfileBean(NewBaseEntity.ProfileBean profileBean) {
            this.profileBean = profileBean;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public List<String> getImags() {
            return imags;
        }

        public void setImags(List<String> imags) {
            this.imags = imags;
        }
    }
}
