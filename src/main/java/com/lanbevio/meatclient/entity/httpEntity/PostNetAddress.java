/*
 * Request body for creating or editing an address: contact fields sit at the top level and the
 * location is nested in AddressBean. Every member here is a setter and there are no getters, so
 * the object is only built and sent.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 新增或修改地址的请求体。
 */
public class PostNetAddress {
    private String label;
    private String name;
    private String tel;
    private String mobile;
    /**
     * Stays null unless setAddress is called, and then the nested location goes out with the
     * contact fields.
     */
    private AddressBean address;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    /**
     * The location part of the body: text fields from province down to street, plus coordinates.
     */
    public static class AddressBean {
        private String province;
        private String city;
        private String region;
        private String street;
        //门牌号
        private String postCode;
        /**
         * lat and lon are primitive doubles, so each one holds 0.0, not null, when it is never
         * set.
         */
        private double lat;
        private double lon;

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
