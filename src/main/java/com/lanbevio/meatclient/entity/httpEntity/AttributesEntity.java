/*
 * Holds an ordered list of key/value string pairs. The list starts empty and is public, so callers
 * append Unit entries directly and the list keeps insertion order.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页的属性列表（规格、重量、贮存方式），每项一个名称和值。只在客户端拼装。
 */
public class AttributesEntity {
    public List<Unit> attributesList = new ArrayList<>();

    /**
     * One key/value pair, both strings and both null until set.
     */
    public static class Unit {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
