/*
 * Lists AMap input tips, showing each tip's name and district in its row.
 */
package unnamed;

import android.content.Context;

import com.amap.api.services.help.Tip;
import com.lanbevio.meatclient.R;

public class TipAdapter extends BaseAdapter<Tip, BaseViewHolder> {
    Context context;

    public TipAdapter(int layoutId, Context Context) {
        super(layoutId);
        this.context = Context;
    }


    @Override
    protected void convert(BaseViewHolder helper, final Tip item) {
        helper.setText(R.id.tv_login, item.getName()).setText(R.id.tv_address, item.getDistrict());
    }

}
