package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;

public class ImageLoader {
    /**
     * 高优先级
     */
    public static void loadImageHighPriority(Context context, Object url, ImageView imageView) {
        ImageRequestOptions options = ImageRequestOptions
                .create()
                .priority(Priority.HIGH);
        ImageLoader2.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 普通优先级
     */
    public static void loadImage(Context context, Object url, ImageView imageView) {
        ImageRequestOptions options = ImageRequestOptions
                .create();
        ImageLoader2.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

}
