/*
 * Loads each image URL string into iv_picture, using the application context from APP rather than
 * a context passed to the adapter.
 */
package unnamed;

import android.widget.ImageView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;

public class PictureAdapter extends BaseAdapter<String, BaseViewHolder> {

    public PictureAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageView imageView=holder.getView(R.id.iv_picture);
        SimpleImageLoader.load(APP.appContext, item, imageView);
    }
}
