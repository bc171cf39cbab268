package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 上传头像（PUT /users/profiles/me/avatar）的应答。调用方只把它写进日志，不读任何字段。
 */
public class PostAvatar {
}
