/*
 * Binds each market's name, description and image, and shows its distance from
 * APP.selectedAddress, passing longitude before latitude for both points.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.Marketplace;

import java.text.DecimalFormat;

public class MarketplaceAdapter extends BaseAdapter<Marketplace.ResultBean, BaseViewHolder> {

    Context context;
    /**
     * "#.00" always prints two decimals and drops a lone leading zero, so 0.5 becomes ".50".
     */
    DecimalFormat distanceFormat = new DecimalFormat("#.00");
    public MarketplaceAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Marketplace.ResultBean item) {
        ImageView imageView = holder.getView(R.id.iv);
        holder.setText(R.id.tv_login,item.getName())
                .setText(R.id.tv_desc,item.getDesc());
        SimpleImageLoader.load(context, item.getImgUrl(), imageView);
        // Any exception while getting the distance, such as a missing address, is logged and
        // tv_distance cleared, so a recycled row keeps no other market's distance.
        try {
            double distance = GeoUtils.distanceBetween(APP.selectedAddress.getLon(),APP.selectedAddress.getLat()
                    ,item.getAddress().getLon(),item.getAddress().getLat());
            // Distances over 1000 are shown in km, others in m: 1534.2 gives "1.53km", 850.456
            // gives "850.46m", and exactly 1000 gives "1000.00m".
            if(distance>1000){
                holder.setText(R.id.tv_distance, distanceFormat.format(distance / 1000) + "km");
            }else{
                holder.setText(R.id.tv_distance, distanceFormat.format(distance) + "m");
            }
        } catch (Exception e) {
            Log.e("计算距离",e.toString());
            holder.setText(R.id.tv_distance, "");
        }
    }
}
