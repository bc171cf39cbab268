package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 猜你喜欢 / 热门搜索商品，形状同首页推荐。请求失败时用空对象代替（new belike()）。
 */
public class belike extends HomeRecommend {
}
