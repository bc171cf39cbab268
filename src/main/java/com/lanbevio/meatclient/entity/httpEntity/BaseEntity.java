/*
 * Groups two nested types used inside other bodies: a buyer profile that callers fill through
 * setters, and a Parcelable address that also sits inside Address.ResultBean and
 * Marketplace.ResultBean. The outer class has no fields of its own and serves only as a namespace.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 几个接口共用的对象：买家档案（下单时带上）和地址。
 */
public class BaseEntity {

    /* 买家（当前用户的档案） */
    public static class buyer {
        /**
         * Every field except contacts has a setter only, so contacts is the one value that can be
         * read back from a buyer.
         */
        private String _id;
        private String client_id;
        private List<String> contacts;
        private String img_url;
        /**
         * Defaults to false until set.
         */
        private boolean is_authenticated;
        private String name;
        /**
         * A plain int, so an unset type is 0.
         */
        private int type;
        private String uid;

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public List<String> getContacts() {
            return contacts;
        }

        public void setContacts(List<String> contacts) {
            // Stores the list reference as given, so later changes by the caller show through
            // here.
            this.contacts = contacts;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setIs_authenticated(boolean is_authenticated) {
            this.is_authenticated = is_authenticated;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * 地址。postCode 保存的是门牌号（见 AddOrEditAddressActivity）。
     * Parcelable because it travels inside Address.ResultBean; read order matches writeToParcel.
     */
    public static class AddressBean implements Parcelable {
        private String province;
        private String city;
        private String region;
        private String street;
        /**
         * postCode has a getter but no setter, so it is filled only from the Parcel or by
         * deserialization.
         */
        private String postCode;
        /**
         * lat and lon default to 0.0 when absent, which cannot be told apart from a real
         * coordinate of zero.
         */
        private double lat;
        private double lon;

        public AddressBean() {
        }

        /**
         * Reads five strings and then two doubles; readDouble has no null marker, so both
         * coordinates always come back as numbers.
         */
        protected AddressBean(Parcel in) {
            province = in.readString();
            city = in.readString();
            region = in.readString();
            street = in.readString();
            postCode = in.readString();
            lat = in.readDouble();
            lon = in.readDouble();
        }

        /**
         * Address.ResultBean's constructor reaches this CREATOR through readParcelable; without it
         * the nested address cannot be rebuilt.
         */
        public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
            @Override
            public AddressBean createFromParcel(Parcel in) {
                return new AddressBean(in);
            }

            @Override
            public AddressBean[] newArray(int size) {
                return new AddressBean[size];
            }
        };

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getPostCode() {
            return postCode;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the bean holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(region);
            dest.writeString(street);
            dest.writeString(postCode);
            dest.writeDouble(lat);
            dest.writeDouble(lon);
        }
    }
}
