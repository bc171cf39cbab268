/*
 * Shows recommended shops from each result's profile: the name, the custom code in the address
 * field, and the image. At most three rows are shown.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.RecommendProduct;

public class RecommendShopAdapter extends BaseAdapter<RecommendProduct.ResultBean, BaseViewHolder> {

    Context context;

    public RecommendShopAdapter(Context context) {
        super(R.layout.item_merchandise_store);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendProduct.ResultBean item) {
        holder.setText(R.id.tv_shop_name,item.getProfile().getName())
                .setText(R.id.tv_shop_address,item.getProfile().getCustomCode());
        ImageView imageView=holder.getView(R.id.iv_shop);
        ImageLoader.loadImage(context, item.getProfile().getImg_url(), imageView);
    }

    @Override
    public int getItemCount() {
        // With more than three items the count is capped, so 5 items give 3 rows; otherwise the
        // base count is used.
        if(getData().size()>3){
            return 3;
        }
        return super.getItemCount();
    }
}
