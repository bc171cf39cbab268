/*
 * Holds the sub-categories of one category: a success flag and a list of entries, each with id,
 * name and image. success here is a real boolean, unlike the String flag of the order and cart
 * responses.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 某个分类下的子分类列表（分类页右侧）。
 */
public class Product {
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One sub-category, read only through getters.
     */
    public static class ResultBean {
        private int id;
        private String name;
        private String imgUrl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
