/*
 * Success flag and a list of strings; a fresh instance has success false and a null list, so
 * callers must check before iterating.
 */
package com.lanbevio.meatclient.entity.httpEntity;

import java.util.List;

/**
 * 当前市场的热门标签（搜索页）。请求失败时用空对象代替（new Markets()）。
 */
public class Markets {
    private boolean success;
    private List<String> result;

    public boolean isSuccess() {
        return success;
    }

    public List<String> getResult() {
        return result;
    }
}
