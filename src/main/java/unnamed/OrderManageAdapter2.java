/*
 * Binds each order to a card in the order list. It totals the order's quantities and prices, shows
 * the store name, and picks a state label and a set of action buttons from the order status. It
 * then styles the card and fills a nested list with the order's items. Clicks on the card's
 * buttons are only registered here and reported through the adapter's child-click listener. Taps
 * inside the nested list open the order details screen, or the traceability screen for the trace
 * button.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.OrderManage;
import com.lanbevio.meatclient.ui.activity.OrderDetailsActivity;
import com.lanbevio.meatclient.ui.activity.OrderManageActivity;
import com.lanbevio.meatclient.ui.activity.TraceabiliityManageActivity;
import com.zyp.mylibrary.widget.prioritylayout.QMUILinearLayout;

public class OrderManageAdapter2 extends BaseAdapter<OrderManage.ResultBean, BaseViewHolder> {

    Context context;
    /**
     * Shadow strength and elevation in dp, passed to the card's setRadiusAndShadow on every bind.
     */
    private float shadowAlpha=0.25f;
    private int shadowElevation=14;

    /**
     * The context is kept for dp conversion, for building the nested list and for starting
     * activities.
     */
    public OrderManageAdapter2(Context context) {
        super(R.layout.item_order_manage);

        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderManage.ResultBean item) {

        final QMUILinearLayout cardLayout= helper.getView(R.id.QMUILinearLayout);
        // These views only report taps here; whoever sets this adapter's child-click listener
        // decides what each one does.
        helper.addOnClickListener(R.id.tv_add_evaluate)//评论
                .addOnClickListener(R.id.tv_apply_for_after_sales)//申请售后
                .addOnClickListener(R.id.iv_food)//食品
                .addOnClickListener(R.id.rl_store)//店铺
                .addOnClickListener(R.id.tv_look_logistics)//查看物流
                .addOnClickListener(R.id.tv_on_apply_for_after_sales)//申请售后
                .addOnClickListener(R.id.tv_again_buy)//再次购买
                .addOnClickListener(R.id.tv_go_pay)//去支付
                .addOnClickListener(R.id.tv_cancel_order)//取消订单
        ;



        // Any exception below is logged under the tag 列表 and ends binding for this row partway,
        // for example a null seller or sku reached through the getters.
        try {
            double price=0;
            int number=0;
            // Adds each item's SKU price times its quantity, and the quantities. Example: prices
            // 10.5 and 4 with quantities 2 and 3 give "共5件商品" and "¥33.0"; an empty list gives
            // "共0件商品" and "¥0.0".
            if (item.getItems().size()>0){
                for (int i=0;i<item.getItems().size();i++){
                    price+=item.getItems().get(i).getSku().getPrice()*item.getItems().get(i).getQuantity();
                    number+=item.getItems().get(i).getQuantity();
                }
            }

            helper
                    .setText(R.id.tv_store_name,item.getSeller().getName())//店铺名称
                    .setText(R.id.tv_merchandise_number,"共"+number+"件商品"+" 合计：")//商品数量
                    .setText(R.id.tv_order_pice,"¥"+price);//订单价格


            //网络订单
            {
                helper.setGone(R.id.rl_spot_store_type,false);
                helper.setGone(R.id.rl_net_work_order,true);
                // Each matched branch sets the state text and all five buttons, so a reused row
                // takes this order's set. A status equal to none of the six constants changes
                // neither the text nor the buttons.
                if (item.getStatus() == OrderManageActivity.TYPE_REFUND){
                    helper.setText(R.id.tv_order_state,"交易完成");
                    helper.setGone(R.id.tv_again_buy,true);//再次购买
                    helper.setGone(R.id.tv_on_apply_for_after_sales,true);//申请售后
                    helper.setGone(R.id.tv_look_logistics,true);//查看物流
                    helper.setGone(R.id.tv_go_pay,false);//去支付
                    helper.setGone(R.id.tv_cancel_order,false);//取消订单

                }else if (item.getStatus() == OrderManageActivity.TYPE_PENDING_PAYMENT){//待付款
                    helper.setText(R.id.tv_order_state,"待付款");
                    helper.setGone(R.id.tv_again_buy,false);//再次购买
                    helper.setGone(R.id.tv_on_apply_for_after_sales,false);//申请售后
                    helper.setGone(R.id.tv_look_logistics,false);//查看物流
                    helper.setGone(R.id.tv_go_pay,true);//去支付
                    helper.setGone(R.id.tv_cancel_order,true);//取消订单


                }else if (item.getStatus() == OrderManageActivity.TYPE_PENDING_DELIVERY){//待配送
                    helper.setText(R.id.tv_order_state,"待配送");
                    helper.setGone(R.id.tv_again_buy,false);//再次购买
                    helper.setGone(R.id.tv_on_apply_for_after_sales,true);//申请售后
                    helper.setGone(R.id.tv_look_logistics,true);//查看物流
                    helper.setGone(R.id.tv_go_pay,false);//去支付
                    helper.setGone(R.id.tv_cancel_order,false);//取消订单

                }else if (item.getStatus() == OrderManageActivity.TYPE_OVERDUE){
                    helper.setText(R.id.tv_order_state,"配送中");
                    helper.setGone(R.id.tv_again_buy,false);//再次购买
                    helper.setGone(R.id.tv_on_apply_for_after_sales,true);//申请售后
                    helper.setGone(R.id.tv_look_logistics,true);//查看物流
                    helper.setGone(R.id.tv_go_pay,false);//去支付
                    helper.setGone(R.id.tv_cancel_order,false);//取消订单

                }else if (item.getStatus() == OrderManageActivity.TYPE_AFTER_SALE){//已取消
                    helper.setText(R.id.tv_order_state,"已取消");
                    helper.setGone(R.id.tv_again_buy,true);//再次购买
                    helper.setGone(R.id.tv_on_apply_for_after_sales,false);//申请售后
                    helper.setGone(R.id.tv_look_logistics,false);//查看物流
                    helper.setGone(R.id.tv_go_pay,false);//去支付
                    helper.setGone(R.id.tv_cancel_order,false);//取消订单


                }else if (item.getStatus() == OrderManageActivity.TYPE_CLOSED){
                    helper.setText(R.id.tv_order_state,"打包中");
                    helper.setGone(R.id.tv_again_buy,false);//再次购买
                    helper.setGone(R.id.tv_on_apply_for_after_sales,true);//申请售后
                    helper.setGone(R.id.tv_look_logistics,false);//查看物流
                    helper.setGone(R.id.tv_go_pay,false);//去支付
                    helper.setGone(R.id.tv_cancel_order,false);//取消订单
                }
            }

            // Both sizes are dp converted to pixels: 12 and shadowElevation (14), with alpha 0.25.
            cardLayout.setRadiusAndShadow(DensityUtils.dpToPx(context,12), DensityUtils.dpToPx(context,shadowElevation),shadowAlpha);
            // Only the first row gets a 10dp top margin. Later rows get 0, so the gap between
            // cards is the 10dp bottom margin of the row above: rows 0 and 1 sit 10dp apart, not
            // 20dp.
            if (helper.getLayoutPosition()==0){
                RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) cardLayout.getLayoutParams();
                layoutParams.setMargins(DensityUtils.dpToPx(context,15), DensityUtils.dpToPx(context,10), DensityUtils.dpToPx(context,15), DensityUtils.dpToPx(context,10));
            }else{
                RecyclerView.LayoutParams layoutParams= (RecyclerView.LayoutParams) cardLayout.getLayoutParams();
                layoutParams.setMargins(DensityUtils.dpToPx(context,15), 0, DensityUtils.dpToPx(context,15), DensityUtils.dpToPx(context,10));
            }

            RecyclerView recyclerView = helper.getView(com.luck.picture.lib.R.id.recyclerView);


            // A new layout manager and OrderItemAdapter are built on every bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));//添加布局管理器
            OrderItemAdapter orderItemAdapter = new OrderItemAdapter(context);
            recyclerView.setAdapter(orderItemAdapter);//给view设置Adapter
            // Nested scrolling is off so the inner list does not scroll on its own inside the
            // outer list.
            recyclerView.setNestedScrollingEnabled(false);


            // Captures the outer order, so a tap on any inner row opens OrderDetailsActivity with
            // this order's id under "id", not an id from the tapped item.
            orderItemAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseAdapter adapter, View view, int position) {
                    Intent intent=new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("id",item.get_id());
                    context.startActivity(intent);
                }
            });
            orderItemAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                    // position indexes the inner adapter's data, which is this order's item list.
                    OrderManage.ResultBean.ItemsBean orderItem=orderItemAdapter.getData().get(position);
                    switch (view.getId()){

                        case R.id.iv_rczs://溯源
                            
                            // The traceability screen gets the tapped item's product id, the
                            // seller's id as profileId, and type 2.
                            Bundle bundle=new Bundle();
                            bundle.putString("productId",orderItem.getProduct().getId());
                            bundle.putString("profileId",item.getSeller().getId());
                            bundle.putInt("type",2);
                            Intent intent=new Intent(context, TraceabiliityManageActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            break;
                    }
                }
            });



            // The items are handed over only after both listeners are attached.
            orderItemAdapter.setNewData(item.getItems());


        }catch (Exception e){
            Log.e("列表",e.toString());
        }
    }


}
