/*
 * Binds one product line of an order's details: a rounded image, a name built from the product
 * name, "*1" and the SKU unit text, the quantity prefixed "x", and the SKU price prefixed "¥".
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.OrderDetails;

public class OrderDetailsAdapter extends BaseAdapter<OrderDetails.ResultBean.ItemsBean, BaseViewHolder> {
    Context context;

    public OrderDetailsAdapter(Context context) {
        super(R.layout.item_order_details);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderDetails.ResultBean.ItemsBean item) {
        // Taps on iv_shopping_cart are routed to the adapter's child click listener rather than
        // handled here.
        holder.addOnClickListener(R.id.iv_shopping_cart);
        ImageView imageView = holder.getView(R.id.iv_merchandise);
        ImageSizes.loadRoundedImage(context, item.getImgUrl(), imageView, ImageSizes.smallPadding);

        holder.setText(R.id.tv_merchandise_name,
                item.getProduct().getName()+"*1"+
                item.getSku().getAttribute().getUnit().getText())
                .setText(R.id.tv_number, "x" + item.getQuantity())
                .setText(R.id.tv_merchandise_new_pice, "¥" + item.getSku().getPrice());
    }

}
