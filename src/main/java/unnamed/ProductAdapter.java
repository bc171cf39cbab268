/*
 * Shows each product's name and loads its image, rounded, into iv_merchandise.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.Product;

public class ProductAdapter extends BaseAdapter<Product.ResultBean, BaseViewHolder> {

    Context context;

    public ProductAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Product.ResultBean item) {
        holder.setText(R.id.tv_merchandise_name, item.getName());
        ImageView imageView = holder.getView(R.id.iv_merchandise);
        // Unlike the order and search adapters, here the fourth argument is
        // ImageSizes.smallPadding converted from dp to pixels for this context.
        ImageSizes.loadRoundedImage(context, item.getImgUrl(), imageView, DensityUtils.dpToPx(context, ImageSizes.smallPadding));
    }
}
