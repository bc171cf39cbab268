package unnamed;

import android.content.Context;
import android.widget.ImageView;

public class SimpleImageLoader {
    public static void load(Context context, Object url, ImageView imageView) {

        ImageLoader2.with(context)
                .load(url)
                .into(imageView);
    }

}
