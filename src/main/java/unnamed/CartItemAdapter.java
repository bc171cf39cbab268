/*
 * Binds one cart line inside an order group: the name with its unit, the quantity, the unit price
 * and a rounded thumbnail.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;

public class CartItemAdapter extends BaseAdapter<ShoppingCart.ResultBean.ItemsBean, BaseViewHolder> {

    Context context;

    public CartItemAdapter(int layoutId, Context context) {
        super(layoutId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShoppingCart.ResultBean.ItemsBean item) {
        //追溯
        helper.addOnClickListener(R.id.iv_traceabliliity);

        // The price is the SKU's unit price, not multiplied by quantity: a line of 2 at 3.5 shows
        // "¥3.5" and "x2".
        helper
                .setText(R.id.tv_merchandise_name, item.getProduct().getName() + "*1" + item.getSku().getAttribute().getUnit().getText())
                .setText(R.id.tv_number, "x" + item.getQuantity())
                .setText(R.id.tv_pice, "¥" + item.getSku().getPrice());

        ImageView iv_merchandise = helper.getView(R.id.iv_merchandise);
        ImageSizes.loadRoundedImage(context, item.getImgUrl(), iv_merchandise, ImageSizes.smallPadding);

    }

}
