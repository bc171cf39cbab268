/*
 * Models the cart grouped by seller: a String success flag and a list of ResultBean, each pairing
 * a seller with its item lines. Both lists start empty on construction, so a cart can be built by
 * adding to getResult() and getItems() without null checks. Each item line is Parcelable. It
 * writes seven fields in a fixed order and the Parcel constructor reads them back in that same
 * order.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表（GET /shopping/carts/），按卖家分组。result 和 items 在 new 时不为 null，
 * 本地购物车也用它们来拼装。
 */
public class ShoppingCart {
    private String success;
    /**
     * getResult returns this list itself, not a copy, so adding to it changes the cart.
     */
    private List<ResultBean> result = new ArrayList<>();

    public String getSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /* 一个卖家的购物车 */
    public static class ResultBean {
        private NewBaseEntity.ProfileBean seller;
        /**
         * Like result, getItems hands out this live list, and it starts empty, not null.
         */
        private List<ItemsBean> items = new ArrayList<>();

        public NewBaseEntity.ProfileBean getSeller() {
            return seller;
        }

        public void setSeller(NewBaseEntity.ProfileBean seller) {
            this.seller = seller;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * 购物车中的一件商品。selector 只在客户端使用（是否勾选）。
         * Read order must match writeToParcel: price, product, sku, quantity, imgUrl, images,
         * selector.
         */
        public static class ItemsBean implements Parcelable {
            private double price;
            private NewBaseEntity.ProductBean product;
            private NewBaseEntity.SkuBean sku;
            private int quantity;
            private String imgUrl;
            private List<String> images;
            /**
             * Starts false and becomes true only through setSelector, or when an unparceled byte
             * is nonzero.
             */
            private boolean selector = false;

            public ItemsBean() {
            }

            protected ItemsBean(Parcel in) {
                // Each read pairs with the write at the same position in writeToParcel. Reading
                // quantity before sku, for example, would take the sku's bytes as an int and
                // corrupt every field after it.
                price = in.readDouble();
                // The class loader of each nested type is passed so that its CREATOR can be found
                // in the receiving process.
                product = in.readParcelable(NewBaseEntity.ProductBean.class.getClassLoader());
                sku = in.readParcelable(NewBaseEntity.SkuBean.class.getClassLoader());
                quantity = in.readInt();
                imgUrl = in.readString();
                // Pairs with writeStringList. A null images list is written as null and reads back
                // as null, so images can be null after unparceling.
                images = in.createStringArrayList();
                // The flag travels as one byte: true is written as 1 and false as 0, and any
                // nonzero byte reads back as true.
                selector = in.readByte() != 0;
            }

            /**
             * Used by readParcelable, createTypedArrayList and similar calls to rebuild an
             * ItemsBean from a parcel.
             */
            public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                @Override
                public ItemsBean createFromParcel(Parcel in) {
                    return new ItemsBean(in);
                }

                @Override
                public ItemsBean[] newArray(int size) {
                    return new ItemsBean[size];
                }
            };

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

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

            public int getQuantity() {
                return quantity;
            }

            /**
             * Any int is stored as given, with no check here for zero or negative amounts.
             */
            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            /**
             * images has a getter but no setter, so outside deserialization it is filled only by
             * the Parcel constructor.
             */
            public List<String> getImages() {
                return images;
            }

            public boolean isSelector() {
                return selector;
            }

            public void setSelector(boolean selector) {
                this.selector = selector;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Must stay in step with the Parcel constructor: price, product, sku, quantity,
                // imgUrl, images, then the selector byte.
                dest.writeDouble(price);
                dest.writeParcelable(product, flags);
                dest.writeParcelable(sku, flags);
                dest.writeInt(quantity);
                dest.writeString(imgUrl);
                dest.writeStringList(images);
                dest.writeByte((byte) (selector ? 1 : 0));
            }
        }
    }
}
