/*
 * Shows a list of image URLs, one per row, loaded through SimpleImageLoader with the application
 * context rather than an Activity.
 */
package unnamed;

import android.widget.ImageView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;

public class ImageAdapter extends BaseAdapter<String, BaseViewHolder> {
    public ImageAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv_picture = helper.getView(R.id.iv_picture);
        SimpleImageLoader.load(APP.appContext, item, iv_picture);
    }
}
