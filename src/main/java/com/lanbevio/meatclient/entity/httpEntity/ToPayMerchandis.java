/*
 * Carries a checkout selection across Android components as a Parcelable: a list of per-seller
 * cart groups plus a buyer. Only cartItems is written by writeToParcel and read back by the Parcel
 * constructor, so a rebuilt object has buyer set to null. Each CartItemsBean parcels itself.
 * ToPayMerchandis relies on writeList and readList to record each element's class and to recreate
 * it with CartItemsBean's class loader.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ToPayMerchandis implements Parcelable {
    /**
     * Starts as an empty list, so getCartItems on a fresh object returns a list rather than null;
     * setCartItems can still replace it with anything, including null.
     */
    private List<CartItemsBean> cartItems = new ArrayList<>();
    public BaseEntity.buyer buyer;

    public BaseEntity.buyer getBuyer() {
        return buyer;
    }

    public void setBuyer(BaseEntity.buyer buyer) {
        this.buyer = buyer;
    }

    public ToPayMerchandis() {
    }

    /**
     * Must read exactly what writeToParcel wrote; readList appends into an existing list, which is
     * why a fresh list is created first.
     */
    protected ToPayMerchandis(Parcel in) {
        cartItems = new ArrayList<>();
        in.readList(cartItems, CartItemsBean.class.getClassLoader());
    }


    public static final Parcelable.Creator<ToPayMerchandis> CREATOR = new Parcelable.Creator<ToPayMerchandis>() {
        @Override
        public ToPayMerchandis createFromParcel(Parcel in) {
            return new ToPayMerchandis(in);
        }

        @Override
        public ToPayMerchandis[] newArray(int size) {
            return new ToPayMerchandis[size];
        }
    };

    public List<CartItemsBean> getCartItems() {
        return cartItems;
    }

    public void setCartItems(List<CartItemsBean> cartItems) {
        this.cartItems = cartItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element through writeValue, which for a Parcelable element records
        // its class name ahead of the element's own fields.
        dest.writeList(cartItems);
    }

    public static class CartItemsBean implements Parcelable {

        /**
         * transient has no effect on the Parcel path: writeToParcel still writes ProductList and
         * sku, and the Parcel constructor reads them back.
         */
        private transient List<ShoppingCart.ResultBean.ItemsBean> ProductList = new ArrayList<>();
        private List<String> items = new ArrayList<>();
        private NewBaseEntity.ProfileBean seller = new NewBaseEntity.ProfileBean();
        private transient List<NewBaseEntity.SkuBean> sku = new ArrayList<>();

        public CartItemsBean() {
        }

        /**
         * Reads in the same order writeToParcel writes: ProductList, items, seller, sku. Changing
         * one side without the other shifts every later field. A null list written by
         * writeTypedList comes back as null from createTypedArrayList, not as an empty list.
         */
        protected CartItemsBean(Parcel in) {
            ProductList = in.createTypedArrayList(ShoppingCart.ResultBean.ItemsBean.CREATOR);
            items = in.createStringArrayList();
            seller = in.readParcelable(NewBaseEntity.ProfileBean.class.getClassLoader());
            sku = in.createTypedArrayList(NewBaseEntity.SkuBean.CREATOR);
        }

        public static final Creator<CartItemsBean> CREATOR = new Creator<CartItemsBean>() {
            @Override
            public CartItemsBean createFromParcel(Parcel in) {
                return new CartItemsBean(in);
            }

            @Override
            public CartItemsBean[] newArray(int size) {
                return new CartItemsBean[size];
            }
        };

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public NewBaseEntity.ProfileBean getSeller() {
            return seller;
        }

        public void setSeller(NewBaseEntity.ProfileBean seller) {
            this.seller = seller;
        }

        public List<ShoppingCart.ResultBean.ItemsBean> getProductList() {
            return ProductList;
        }

        public void setProductList(List<ShoppingCart.ResultBean.ItemsBean> productList) {
            ProductList = productList;
        }

        public List<NewBaseEntity.SkuBean> getSku() {
            return sku;
        }

        public void setSku(List<NewBaseEntity.SkuBean> sku) {
            this.sku = sku;
        }

        /**
         * Same field as getSeller and setSeller, under a second name.
         */
        public NewBaseEntity.ProfileBean getSellerBean() {
            return seller;
        }

        public void setSellerBean(NewBaseEntity.ProfileBean sellerBean) {
            this.seller = sellerBean;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(ProductList);
            dest.writeStringList(items);
            dest.writeParcelable(seller, flags);
            dest.writeTypedList(sku);
        }
    }
}
