/*
 * Loads an image source into an ImageView through Glide with its default request options.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SimpleImageLoader {
    public static void load(Context context, Object url, ImageView imageView) {

        Glide.with(context)
                .load(url)
                .into(imageView);
    }

}
