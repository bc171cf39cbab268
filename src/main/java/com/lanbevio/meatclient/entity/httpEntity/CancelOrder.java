package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 取消订单的请求体（POST /shopping/orders/cancel/{id}）。订单只由路径指定，请求体是空对象 {}。
 */
public class CancelOrder {
}
