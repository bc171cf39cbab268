/*
 * Carries one int position, 0 until setPostion is called.
 */
package com.lanbevio.meatclient.entity;

public class EntityOpenImages {
    int postion;

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
