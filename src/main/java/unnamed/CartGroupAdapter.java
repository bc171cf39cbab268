/*
 * Renders one confirm-order group per seller: the store name, the group's total and a nested list
 * of that seller's lines drawn by CartItemAdapter. Taps on the store name go to this adapter's
 * child-click listener. Taps on a line's trace icon open the traceability screen for that product
 * and seller.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.ToPayMerchandis;
import com.lanbevio.meatclient.ui.activity.AffirmOrderActivity;
import com.lanbevio.meatclient.ui.activity.TraceabiliityManageActivity;

import java.util.List;

public class CartGroupAdapter extends BaseAdapter<ToPayMerchandis.CartItemsBean, BaseViewHolder> {

    AffirmOrderActivity activity;
    String remark;

    public CartGroupAdapter(int layoutId, AffirmOrderActivity activity, String remark) {
        super(layoutId);
        this.activity = activity;
        this.remark = remark;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ToPayMerchandis.CartItemsBean cartGroup) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The inner list sits inside the outer one, so its nested scrolling is turned off and the
        // outer list does the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        helper.setText(com.lanbevio.meatclient.R.id.tv_store_name, cartGroup.getSellerBean().getName());
        helper.addOnClickListener(com.lanbevio.meatclient.R.id.tv_store_name);

        List<ShoppingCart.ResultBean.ItemsBean> list = cartGroup.getProductList();
        // Adds SKU price times quantity per line. For example, 3.5 x 2 and 2.0 x 1 give 9.0, shown
        // after the money label as "9.0".
        double totalPrice = 0;
        for (int i = 0; i < list.size(); i++) {
            totalPrice += list.get(i).getSku().getPrice() * list.get(i).getQuantity();
        }
        helper.setText(com.lanbevio.meatclient.R.id.tv_pice, activity.getResources().getString(com.lanbevio.meatclient.R.string.money_lable) + totalPrice);

        // A new inner adapter and layout manager are made on every bind, so a recycled row never
        // shows another group's lines.
        final CartItemAdapter adapter = new CartItemAdapter(com.lanbevio.meatclient.R.layout.item_affirm_order_item, activity);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(cartGroup.getProductList());

        adapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter baseAdapter, View view, int position) {
                // position indexes the inner adapter's data, that is, this group's product list,
                // not the outer list of groups.
                ShoppingCart.ResultBean.ItemsBean entity = adapter.getData().get(position);

                switch (view.getId()) {
                    case com.lanbevio.meatclient.R.id.iv_traceabliliity:
                        // The bundle carries the line's product id, the group seller's id as
                        // profileId, and type 2 for the opened screen.
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", entity.getProduct().getId());
                        bundle.putString("profileId", cartGroup.getSellerBean().getId());
                        bundle.putInt("type", 2);
                        activity.statusHelper.startActivity(TraceabiliityManageActivity.class, bundle);
                        break;
                }
            }
        });
    }
}
