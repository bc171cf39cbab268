/*
 * Carries the status field of the send-verification-code reply, read only through getStatus.
 */
package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 发送验证码的应答。status 为 1 表示已发送。
 */
public class codeBack {
    private int status;

    public int getStatus() {
        return status;
    }
}
