/*
 * Binds each product inside an order card built by OrderManageAdapter. The name is the product
 * name, "*1" and the unit text, so name A with unit B reads "A*1B"; it is followed by "x" plus the
 * quantity and "¥" plus the price.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.OrderManage;

public class OrderItemAdapter extends BaseAdapter<OrderManage.ResultBean.ItemsBean, BaseViewHolder> {

    Context context;

    public OrderItemAdapter(Context context) {
        super(R.layout.item_merchandis);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderManage.ResultBean.ItemsBean item) {
        ImageView merchandiseImage = holder.getView(R.id.iv_merchandise);
        // Only taps on iv_rczs are forwarded to the adapter's child click listener.
        holder.addOnClickListener(R.id.iv_rczs);
        holder.setText(R.id.tv_merchandise_name,
                item.getProduct().getName()+"*1"+
                        item.getSku().getAttribute().getUnit().getText())
                .setText(R.id.tv_number, "x" + item.getQuantity())
                .setText(R.id.tv_pice, "¥" + item.getSku().getPrice());

        ImageSizes.loadRoundedImage(context, item.getImgUrl(), merchandiseImage, ImageSizes.smallPadding);
    }
}
