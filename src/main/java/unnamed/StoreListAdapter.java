/*
 * Lists a store's SKUs with the name, the money_lable string followed by the price, and the image.
 * Taps on the cart icon go to the adapter's child click listener.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.StoreList;

public class StoreListAdapter extends BaseAdapter<StoreList.ResultBean.ItemsBean, BaseViewHolder> {

    Context context;

    public StoreListAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, StoreList.ResultBean.ItemsBean item) {
        // No space separates the label and the price here, unlike SeekProductAdapter.
        holder.setText(R.id.tv_login, item.getSku().getName()).
                setText(R.id.tv_merchandise_money, context.getResources().getString(R.string.money_lable) + item.getSku().getPrice());

        holder.addOnClickListener(R.id.iv_shopping_cart);
        ImageView imageView = holder.getView(R.id.iv_merchandise);
        SimpleImageLoader.load(context, item.getImageUrl(), imageView);
    }
}
