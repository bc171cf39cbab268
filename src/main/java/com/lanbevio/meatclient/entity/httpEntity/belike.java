package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 猜你喜欢 / 热门搜索商品。请求失败时用空对象代替（new belike()）。
 */
public class belike {
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /* 在售商品：商品、规格、商家、主图和图片列表 */
    public static class ResultBean {
        private NewBaseEntity.ProductBean product;
        private NewBaseEntity.SkuBean sku;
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
