/*
 * Lists AMap input-tip search results, each row showing the tip's name in tv_login and its
 * district in tv_address.
 */
package unnamed;

import android.content.Context;

import com.amap.api.services.help.Tip;
import com.lanbevio.meatclient.R;

public class LocationTipAdapter extends BaseAdapter<Tip, BaseViewHolder> {
    Context context;

    public LocationTipAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Tip item) {
        holder.setText(R.id.tv_login,item.getName())
                .setText(R.id.tv_address,item.getDistrict());
    }
}
