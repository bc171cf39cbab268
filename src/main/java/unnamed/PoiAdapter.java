/*
 * Lists AMap points of interest, showing each one's title in tv_address_name and its snippet text
 * in tv_detail_address.
 */
package unnamed;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.lanbevio.meatclient.R;

public class PoiAdapter extends BaseAdapter<PoiItem, BaseViewHolder> {
    Context context;

    public PoiAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiItem item) {
        holder.setText(R.id.tv_address_name,item.getTitle())
                .setText(R.id.tv_detail_address,item.getSnippet());
    }
}
