package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 商品详情页的相关商品（卡片翻页），形状同首页推荐。请求失败时用空对象代替（new Recommend()）。
 */
public class Recommend extends HomeRecommend {
}
