/*
 * Glide loader for the banner: each path object, whatever its type, goes straight to Glide's load,
 * which chooses how to fetch by the object's runtime type.
 */
package com.lanbevio.meatclient.util.imgLoad;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 商品详情页轮播图的图片加载器：path 是图片地址。
 */
public class MerchandisDeatilsBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .into(imageView);
    }
}
