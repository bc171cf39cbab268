/*
 * Holds the whole cart of a user who is not signed in, one entry per seller, so the cart can be
 * kept as JSON. Each entry holds ShoppingCart's own item type, so lines can move between this cart
 * and the server-shaped cart without conversion.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 未登录时保存在本地的整个购物车（JSON 存在 SharedPreferences 里），每个卖家一项。
 */
public class SpAddShoppingCart {
    public List<cart> carts = new ArrayList<>();

    public static class cart {
        private NewBaseEntity.ProfileBean seller;
        /**
         * Public and not initialized, so it is null until a caller assigns a list.
         */
        public List<ShoppingCart.ResultBean.ItemsBean> productList;
        /**
         * Has a setter but no getter, so it is written here and read only from the stored JSON.
         */
        private double price;

        public NewBaseEntity.ProfileBean getSeller() {
            return seller;
        }

        public void setSeller(NewBaseEntity.ProfileBean seller) {
            this.seller = seller;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
