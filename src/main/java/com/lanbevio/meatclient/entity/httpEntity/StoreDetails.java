/*
 * Holds a store's profile plus the name of its market. Every field is read-only here and keeps the
 * response's own key spelling, such as img_url and market_name. The profile fields match
 * NewBaseEntity.ProfileBean, but this is a separate class, so using its values as a ProfileBean
 * means copying them field by field.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 店铺详情（商家档案加所在市场名称）。请求失败时用空对象代替（new StoreDetails()）。
 */
public class StoreDetails {
    private boolean success;
    /**
     * Null on an object built with new StoreDetails(), so getResult() must be checked before use.
     */
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    /* 商家档案，字段同 NewBaseEntity.ProfileBean */
    public static class ResultBean {
        private String id;
        private String name;
        private String customCode;
        /**
         * Uses the key spelling img_url, where product beans use imgUrl.
         */
        private String img_url;
        private String desc;
        /**
         * credit and type are primitive ints, so each one holds 0, not null, when it is never
         * filled.
         */
        private int credit;
        private String client_id;
        /**
         * The store's contacts, as a list of strings with no structure given here.
         */
        private List<String> contacts;
        private String key;
        private String marketId;
        private String mercid;
        private String orgno;
        private String owner;
        private String uid;
        private int type;
        private String trmno;
        private String tel;
        /**
         * The field that ProfileBean lacks: the name of the market the store belongs to.
         */
        private String market_name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCustomCode() {
            return customCode;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getDesc() {
            return desc;
        }

        public int getCredit() {
            return credit;
        }

        public String getClient_id() {
            return client_id;
        }

        public List<String> getContacts() {
            return contacts;
        }

        public String getKey() {
            return key;
        }

        public String getMarketId() {
            return marketId;
        }

        public String getMercid() {
            return mercid;
        }

        public String getOrgno() {
            return orgno;
        }

        public String getOwner() {
            return owner;
        }

        public String getUid() {
            return uid;
        }

        public int getType() {
            return type;
        }

        public String getTrmno() {
            return trmno;
        }

        public String getTel() {
            return tel;
        }

        public String getMarket_name() {
            return market_name;
        }
    }
}
