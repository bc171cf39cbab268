package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 代替 banner 1.4 的 ImageLoader：Banner 为每页建一个 ImageView，由子类把图片地址加载进去。
 */
public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
