/*
 * Renders each order as a shadowed card with seller name, item count and refund status, holding a
 * nested list of the order's products bound by a fresh OrderItemAdapter. Cards have 12dp corners
 * and a 14dp shadow at 0.25 alpha, and their margins depend on the row's position.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.OrderManage;
import com.lanbevio.meatclient.ui.activity.AfterSaleOrRefundActivity;
import com.zyp.mylibrary.widget.prioritylayout.QMUILinearLayout;

public class OrderManageAdapter extends BaseAdapter<OrderManage.ResultBean, BaseViewHolder> {

    Context context;
    private float shadowAlpha = 0.25f;
    private int shadowElevation = 14;

    public OrderManageAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderManage.ResultBean item) {
        QMUILinearLayout cardLayout = holder.getView(R.id.QMUILinearLayout);
        holder.addOnClickListener(R.id.tv_details);
        holder.setText(R.id.tv_store_name, item.getSeller().getName()).
                setText(R.id.tv_merchandise_number, "共" + item.getItems().size() + "件商品 合计：");

        // Only the approved and refunded states are written to tv_order_state here.
        if (item.getStatus() == AfterSaleOrRefundActivity.APPROVED_STATE) {
            holder.setText(R.id.tv_order_state, "退款中");
        } else if (item.getStatus() == AfterSaleOrRefundActivity.REFUNDED_STATE) {
            holder.setText(R.id.tv_order_state, "退款成功");
        }

        cardLayout.setRadiusAndShadow(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, shadowElevation),
                shadowAlpha);
        // The first row gets a 10dp top margin and the rest none, so with each row's 10dp bottom
        // margin every card sits 10dp from its neighbours and from the list top; sides are 15dp.
        if (holder.getLayoutPosition() == 0) {
            ((RecyclerView.LayoutParams) cardLayout
                    .getLayoutParams()).setMargins(DensityUtils.dpToPx(context, 15f), DensityUtils.dpToPx(context, 10f), DensityUtils.dpToPx(context, 15f), DensityUtils.dpToPx(context, 10f));
        } else {
            ((RecyclerView.LayoutParams) cardLayout
                    .getLayoutParams()).setMargins(DensityUtils.dpToPx(context, 15f), 0, DensityUtils.dpToPx(context, 15f), DensityUtils.dpToPx(context, 10f));
        }

        RecyclerView recyclerView = holder.getView(com.luck.picture.lib.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        /*订单商品列表*/
        OrderItemAdapter orderItemAdapter = new OrderItemAdapter(context);
        recyclerView.setAdapter(orderItemAdapter);
        // With nested scrolling off, the outer order list handles the scroll gestures instead of
        // the inner product list.
        recyclerView.setNestedScrollingEnabled(false);
        orderItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {

            }
        });
        // A new OrderItemAdapter is built on every bind, so the inner list shows this order's
        // items and not those of a recycled card.
        orderItemAdapter.setNewData(item.getItems());
    }
}
