/*
 * Loads an image source into an ImageView with Glide, either at high request priority or with
 * default options.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    /**
     * 高优先级
     */
    public static void loadImageHighPriority(Context context, Object url, ImageView imageView) {
        // Priority.HIGH only moves this request ahead of lower-priority requests queued in Glide;
        // it does not change caching or size.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 普通优先级
     */
    public static void loadImage(Context context, Object url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

}
