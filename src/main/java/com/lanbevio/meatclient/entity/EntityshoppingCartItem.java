/*
 * One seller's group in the cart: a seller profile bean, the list of item beans from
 * ShoppingCart.ResultBean, and a group selected flag; APP keeps these in its cartItems map. The
 * nested merchandise class is a separate local item form whose id is a String. getMerchandise only
 * builds a blank merchandise and links it neither to items nor to this group.
 */
package com.lanbevio.meatclient.entity;

import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;

import java.util.ArrayList;
import java.util.List;

public class EntityshoppingCartItem {


    /**
     * Starts as an empty profile bean rather than null; only the setter can make it null.
     */
    public NewBaseEntity.ProfileBean sellerBean = new NewBaseEntity.ProfileBean();
    /**
     * Public and starts as an empty list, so callers can add to it directly without a null check.
     */
    public List<ShoppingCart.ResultBean.ItemsBean> items = new ArrayList<>();

    boolean isSelector = false;//分组是否选中

    public NewBaseEntity.ProfileBean getSellerBean() {
        return sellerBean;
    }

    public void setSellerBean(NewBaseEntity.ProfileBean sellerBean) {
        this.sellerBean = sellerBean;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    /* 商品数据 */
    public static class merchandise {
        //商品id
        String merchandiseId;
        //商品图片
        Object imag;
        /**
         * Unselected by default, separate from the group flag above.
         */
        boolean isSelector = false;//商品是否选中
        //商品名称
        String merchandiseName;
        double price;//现价
        double oldPrice;//原价
        //商品数量
        int merchandiseNumber;

        /**
         * Prints all seven fields; imag shows through its own toString, or as null.
         */
        @Override
        public String toString() {
            return "merchandise{" +
                    "isSelector=" + isSelector +
                    ", imag=" + imag +
                    ", merchandiseName='" + merchandiseName + '\'' +
                    ", merchandiseId='" + merchandiseId + '\'' +
                    ", price=" + price +
                    ", oldPrice=" + oldPrice +
                    ", merchandiseNumber=" + merchandiseNumber +
                    '}';
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public boolean isSelector() {
            return isSelector;
        }

        public void setSelector(boolean selector) {
            isSelector = selector;
        }

        public Object getImag() {
            return imag;
        }

        public void setImag(Object imag) {
            this.imag = imag;
        }

        public String getMerchandiseName() {
            return merchandiseName;
        }

        public void setMerchandiseName(String merchandiseName) {
            this.merchandiseName = merchandiseName;
        }

        public String getMerchandiseId() {
            return merchandiseId;
        }

        public void setMerchandiseId(String merchandiseId) {
            this.merchandiseId = merchandiseId;
        }

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        public int getMerchandiseNumber() {
            return merchandiseNumber;
        }

        public void setMerchandiseNumber(int merchandiseNumber) {
            this.merchandiseNumber = merchandiseNumber;
        }
    }

    /* 一个商品数据 */
    public merchandise getMerchandise() {
        // Each call returns a new instance with null strings and image, zero prices and quantity,
        // and unselected. It is not added to items.
        merchandise shoppingCartItem = new merchandise();
        return shoppingCartItem;
    }

}
