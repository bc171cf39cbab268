/*
 * Shows home categories as a name plus an icon. The icon is loaded through ImageLoader's
 * high-priority path with the context given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityHomeCategory;

public class CategoryAdapter extends BaseAdapter<EntityHomeCategory, BaseViewHolder> {
    Context context;

    public CategoryAdapter(int layoutId, Context Context) {
        super(layoutId);
        this.context = Context;
    }


    @Override
    protected void convert(BaseViewHolder helper, final EntityHomeCategory item) {
        ImageView iv_imag = helper.getView(R.id.iv_imag);
        helper.setText(R.id.tv_login, item.getName());
        ImageLoader.loadImageHighPriority(context, item.getImgs(), iv_imag);
    }

}
