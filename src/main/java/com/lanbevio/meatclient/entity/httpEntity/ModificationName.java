package com.lanbevio.meatclient.entity.httpEntity;

/**
 * 修改昵称的请求体，与 Modifition 相同（nickname、wechat）。
 */
public class ModificationName extends Modifition {
}
