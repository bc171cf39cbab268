/*
 * Carries one seller's items for an immediate purchase between screens as a Parcelable. The seller
 * and items cross the parcel in a fixed order and are rebuilt by the Parcel constructor through
 * CREATOR. buyer stays only in memory, so the receiving side has it as null until setBuyer is
 * called. Each item is its own Parcelable with a matching write and read order, so adding a field
 * means changing both writeToParcel and the Parcel constructor of that class together.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 立即购买：一个卖家的商品，作为 "bean" 传给确认订单页。buyer 不写进 parcel，
 * 确认订单页拿到后再 setBuyer（与 ToPayMerchandis 一样）。
 */
public class NowPay implements Parcelable {
    private NewBaseEntity.ProfileBean seller;
    /**
     * Starts as an empty list, so a fresh NowPay can take items without setItems. After
     * unparceling it holds whatever createTypedArrayList returns, and that is null if a null list
     * was written.
     */
    private List<ItemsBean> items = new ArrayList<>();
    /**
     * Has a setter but no getter, and writeToParcel leaves it out, so it never crosses a parcel.
     */
    private BaseEntity.buyer buyer;

    public NowPay() {
    }

    /**
     * Read order must match writeToParcel: seller, items.
     */
    protected NowPay(Parcel in) {
        // The nested type's own class loader is passed so that its CREATOR can be found when the
        // parcel is read in another component.
        seller = in.readParcelable(NewBaseEntity.ProfileBean.class.getClassLoader());
        // Reads the list written by writeTypedList, rebuilding each element through
        // ItemsBean.CREATOR.
        items = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    /**
     * Parcelable requires this: createFromParcel rebuilds a NowPay from a parcel, and newArray
     * sizes arrays of them.
     */
    public static final Creator<NowPay> CREATOR = new Creator<NowPay>() {
        @Override
        public NowPay createFromParcel(Parcel in) {
            return new NowPay(in);
        }

        @Override
        public NowPay[] newArray(int size) {
            return new NowPay[size];
        }
    };

    public NewBaseEntity.ProfileBean getSeller() {
        return seller;
    }

    public void setSeller(NewBaseEntity.ProfileBean seller) {
        this.seller = seller;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setBuyer(BaseEntity.buyer buyer) {
        this.buyer = buyer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // seller goes first and items second, which is the order the Parcel constructor reads them
        // back in.
        dest.writeParcelable(seller, flags);
        dest.writeTypedList(items);
    }

    /**
     * Read order must match writeToParcel: product, sku, imgUrl, price.
     */
    public static class ItemsBean implements Parcelable {
        private NewBaseEntity.ProductBean product;
        private NewBaseEntity.SkuBean sku;
        private String imgUrl;
        private double price;

        public ItemsBean() {
        }

        /**
         * Each read pairs with the write at the same position in writeToParcel. Reading sku before
         * product, for example, would hand product's bytes to the wrong type and misalign every
         * field after it.
         */
        protected ItemsBean(Parcel in) {
            product = in.readParcelable(NewBaseEntity.ProductBean.class.getClassLoader());
            sku = in.readParcelable(NewBaseEntity.SkuBean.class.getClassLoader());
            imgUrl = in.readString();
            // price has no setter, so on a bean made with the no-arg constructor it keeps 0.0 and
            // is filled only here.
            price = in.readDouble();
        }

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

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public double getPrice() {
            return price;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(product, flags);
            dest.writeParcelable(sku, flags);
            dest.writeString(imgUrl);
            dest.writeDouble(price);
        }
    }
}
