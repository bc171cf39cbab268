/*
 * Groups a product, its sku, the seller profile, a main image string and an image list into one
 * object. It reuses the nested bean types of NewBaseEntity, so values taken from a listing can be
 * assigned here without conversion. Each field is set independently, and nothing checks that the
 * sku belongs to the product.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 加入购物车的请求体（POST /shopping/carts/），未登录时也用它写入本地购物车。
 */
public class AddShoppingCart {
    private NewBaseEntity.ProductBean product;
    private NewBaseEntity.SkuBean sku;
    private NewBaseEntity.ProfileBean seller;
    private String imgUrl;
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

    public NewBaseEntity.ProfileBean getSeller() {
        return seller;
    }

    public void setSeller(NewBaseEntity.ProfileBean seller) {
        this.seller = seller;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * images has a setter but no getter, unlike the other four fields.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }
}
