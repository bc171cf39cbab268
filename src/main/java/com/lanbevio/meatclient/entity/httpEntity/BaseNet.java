/*
 * One boolean flag with a getter; a fresh instance or a missing key leaves it false.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 只带成功标志的应答（取消订单、地址增删改、修改昵称）。请求失败时用 new BaseNet()（false）。
 */
public class BaseNet {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
