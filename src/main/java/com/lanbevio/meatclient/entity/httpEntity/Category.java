/*
 * Wraps a success flag and a list of categories. Each entry carries an int id, a name and an image
 * string, plus a select flag that starts false and is the only field with a setter.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 一级分类列表。select 只在客户端使用（分类页当前选中的分类）。
 */
public class Category {
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        // ResultBean has no toString override, so entries print as class name and hash, not their
        // fields.
        return "Category{success=" + success + ", result=" + result + '}';
    }

    public static class ResultBean {
        private int id;
        private String name;
        private String imgUrl;
        /**
         * Parsing never needs to supply select; an entry stays unselected until setSelect is
         * called.
         */
        private boolean select = false;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
