/*
 * Wraps a success flag and a list of market entries, each with an id, a name, a description, an
 * image string and a BaseEntity.AddressBean. Every field has a getter only.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 附近的菜市场（按经纬度，分页）。
 */
public class Marketplace {
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String name;
        private String desc;
        private String imgUrl;
        /**
         * AddressBean is Parcelable, but this entry is not, so only the address can go into an
         * Intent by itself.
         */
        private BaseEntity.AddressBean address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public BaseEntity.AddressBean getAddress() {
            return address;
        }
    }
}
