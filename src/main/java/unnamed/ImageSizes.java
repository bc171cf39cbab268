/*
 * Holds shared padding sizes converted from dp to pixels, and loads images with rounded corners
 * through Glide.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.lanbevio.meatclient.APP;

/**
 * 项目中用到的通用图标的尺寸标准
 */
public class ImageSizes {

    /**
     * Evaluated once when the class loads, using APP.appContext, which must already be set at that
     * point.
     */
    public static int smallPadding = DensityUtils.dp2px(APP.appContext, 4f);
    public static int mediumPadding = DensityUtils.dp2px(APP.appContext, 12f);
    public static int largePadding = DensityUtils.dp2px(APP.appContext, 18f);

    /**
     * sideSize is the corner radius in pixels.
     */
    public static void loadRoundedImage(Context context, Object url, ImageView imageView, int sideSize) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(sideSize)))
                .into(imageView);
    }

}
