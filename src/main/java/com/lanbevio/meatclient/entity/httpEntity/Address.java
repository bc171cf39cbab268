/*
 * Wraps a success flag and a list of address entries. Each entry is Parcelable, so it can be put
 * in an Intent or Bundle and rebuilt on the other side. Because each entry nests a
 * BaseEntity.AddressBean that is written and read as a nested Parcelable, both classes must keep
 * their own field orders in step.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 收货地址列表。ResultBean 也作为 EventBus 事件（选中的地址）和 "bean" 传给编辑页。
 */
public class Address {
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * 一条地址。Read order must match writeToParcel: id, name, mobile, label, address.
     */
    public static class ResultBean implements Parcelable {
        private String id;
        private String name;
        private String mobile;
        //标签：家、公司、父母家
        private String label;
        private BaseEntity.AddressBean address;

        public ResultBean() {
        }

        /**
         * Rebuilds an entry field by field; a null written for any string or for the nested
         * address comes back as null.
         */
        protected ResultBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            mobile = in.readString();
            label = in.readString();
            // The AddressBean class loader lets readParcelable find that class's CREATOR.
            address = in.readParcelable(BaseEntity.AddressBean.class.getClassLoader());
        }

        /**
         * Android looks up this static CREATOR by name when unparceling; without it an entry
         * cannot be read back from a Bundle.
         */
        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel in) {
                return new ResultBean(in);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLabel() {
            return label;
        }

        public BaseEntity.AddressBean getAddress() {
            return address;
        }

        public void setAddress(BaseEntity.AddressBean address) {
            this.address = address;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(mobile);
            dest.writeString(label);
            dest.writeParcelable(address, flags);
        }
    }
}
