/*
 * Builds the purchase-record list for the trace page on the client. Each details entry has a title
 * and item rows, each row a label and a value. purchaseList and itemList are public and created
 * empty, so callers add to them directly. They are non-null from the start unless someone assigns
 * null.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 溯源页的进货记录列表：每条记录一个标题和若干“标签：值”行。只在客户端拼装，不走网络。
 */
public class PurchaseTime {
    public List<details> purchaseList = new ArrayList<>();

    public List<details> getPurchaseList() {
        return purchaseList;
    }

    public static class details {
        private String name;
        /**
         * Public and filled by adding to it directly, as there is no setter.
         */
        public List<item> itemList = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class item {
            /**
             * Spelled lable throughout, including getLable and setLable, so renaming it means
             * changing every caller.
             */
            private String lable;
            private String value;

            public String getLable() {
                return lable;
            }

            public void setLable(String lable) {
                this.lable = lable;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
