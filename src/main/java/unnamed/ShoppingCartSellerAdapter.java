/*
 * Shows one cart row per seller, with a selection icon, the store name and a nested
 * ShoppingCartItemAdapter of that seller's items. The nested child-click handler holds the cart
 * logic. Minus and plus change the quantity in both the shown text and this adapter's data, and
 * minus at 1 removes the item or the whole seller row. The item checkbox recomputes the seller's
 * checkbox. With a non-empty APP.accessToken changes go to ShoppingCartApi; otherwise removals are
 * mirrored in APP.cartItems. Tapping an item's image, name or price opens its details.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityshoppingCartItem;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;

import java.util.List;

public class ShoppingCartSellerAdapter extends BaseAdapter<EntityshoppingCartItem, BaseViewHolder> {


   Context context;
    /**
     * The cart fragment is used for refreshCartView after changes and for its presenter when
     * opening product details.
     */
    CartFragment listener;
    public ShoppingCartSellerAdapter(int resId, Context context, CartFragment listener) {
        super(resId);
        this.context=context;
        this.listener=listener;

    }

    @Override
    protected void convert(final BaseViewHolder helper, final EntityshoppingCartItem item) {
        // Both branches set the icon so that a reused row shows this seller's own selection state.
        if (item.isSelector()){
            helper.setImageResource(R.id.iv_select,R.drawable.iv_select);//店铺选中图标
        }else {
            helper.setImageResource(R.id.iv_select,R.drawable.background_shopping_cart);//店铺选中图标
        }
        helper.addOnClickListener(R.id.iv_select)//店铺选中按钮
            .addOnClickListener(R.id.rl_store);
        helper.setText(R.id.tv_store_name,item.getSellerBean().getName());
        final RecyclerView recyclerView = helper.getView(com.luck.picture.lib.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));//添加布局管理器
        // A new inner adapter is built on each bind, so the handler below closes over this row's
        // recyclerView, itemAdapter, helper and item.
        final ShoppingCartItemAdapter itemAdapter = new ShoppingCartItemAdapter(R.layout.item_shopping_cart_merchandise,context);
        recyclerView.setAdapter(itemAdapter);//给view设置Adapter

        itemAdapter.setNewData(item.items);

        itemAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {

            }
        });

        // The try covers only attaching the listener. The handler runs later, on a click, so
        // exceptions thrown inside it are not caught here.
        try {
            itemAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(final BaseAdapter adapter, View view, final int position) {
                    // The quantity is read back from the displayed tv_number text, not from the
                    // model, so that text must stay a plain integer or parseInt throws. Example:
                    // "3" gives quantity 3.
                    TextView tvNumber= (TextView) itemAdapter.getViewByPosition(recyclerView,position,R.id.tv_number);
                    final int  quantity=Integer.parseInt(tvNumber.getText().toString());
                    switch (view.getId()){

                        case R.id.iv_subtract://减
                            // Example: a shown "3" becomes "2" in the text and the model, and when
                            // logged in the server gets 2. A shown "1" falls to the else branch,
                            // which removes the item.
                            if (quantity>1){
                                tvNumber.setText(""+(quantity-1));
                                // The seller row is found by helper.getAdapterPosition() at click
                                // time, while position indexes that seller's items.
                                EntityshoppingCartItem itemBean= ShoppingCartSellerAdapter.this.getData().get(helper.getAdapterPosition());
                                ShoppingCart.ResultBean.ItemsBean  merchandiseBean=itemBean.items.get(position);
                                merchandiseBean.setQuantity(quantity-1);
                                itemBean.items.set(position,merchandiseBean);
                                ShoppingCartSellerAdapter.this.getData().set(helper.getAdapterPosition(),itemBean);

                                //调用 shoppingCartApi 更新购物车的商品数量
                                if (!ObjectUtils.isEmpty(APP.accessToken)){
                                    // The server is called only when APP.accessToken is non-empty;
                                    // with an empty one the branches below work on APP.cartItems
                                    // instead.
                                    ShoppingCartApi.updateCartQuantity(itemBean.getSellerBean().getId(),merchandiseBean.getSku().getId(),quantity-1);
                                }

                            }else {
                                //数量减到0就删除当前这条数据
                                EntityshoppingCartItem itemBean= ShoppingCartSellerAdapter.this.getData().get(helper.getAdapterPosition());
                                ShoppingCart.ResultBean.ItemsBean  merchandiseBean=itemBean.items.get(position);
                                if (!ObjectUtils.isEmpty(APP.accessToken)){
                                    ShoppingCartApi.removeCartItem(itemBean.getSellerBean().getId(),merchandiseBean.getSku().getId());
                                }

                                // When this is the seller's only item the whole seller row is
                                // dropped. When logged out, the seller's entry keyed by seller id
                                // also leaves APP.cartItems.
                                if (itemAdapter.getData().size()==1){//如果这家店铺的商品只有一条,则在全家店铺中删除这家店铺item
                                    ShoppingCartSellerAdapter.this.getData().remove(helper.getAdapterPosition());
                                    ShoppingCartSellerAdapter.this.notifyDataSetChanged();
                                    //更新缓存中的数据
                                    if (ObjectUtils.isEmpty(APP.accessToken)){
                                        APP.cartItems.remove(item.getSellerBean().getId());
                                    }
                                }else {
                                    // Otherwise only this item is removed. When logged out, the
                                    // first cached item with the same product id is removed from
                                    // that seller's cached list.
                                    itemBean.items.remove(position);
                                    ShoppingCartSellerAdapter.this.getData().set(helper.getAdapterPosition(),itemBean);

                                    if (ObjectUtils.isEmpty(APP.accessToken)){
                                        EntityshoppingCartItem localSellerCart=APP.cartItems.get(itemBean.getSellerBean().getId());
                                        for (int i=0;i<localSellerCart.items.size();i++){//找出相同的商品
                                            if (localSellerCart.items.get(i).getProduct().getId().equals(merchandiseBean.getProduct().getId())){
                                                localSellerCart.items.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Redraws the inner list so the removed item disappears.
                                itemAdapter.notifyDataSetChanged();
                            }
                            // Reached after both a decrease and a removal, so the cart totals
                            // follow either one.
                            listener.refreshCartView();
                            break;
                        case R.id.iv_add://加
                            // There is no upper limit: a shown "3" becomes 4 in the text, in the
                            // model and, when logged in, on the server.
                            tvNumber.setText(""+(quantity+1));
                            EntityshoppingCartItem itemBeanadd= ShoppingCartSellerAdapter.this.getData().get(helper.getAdapterPosition());
                            ShoppingCart.ResultBean.ItemsBean  itemsBeanadd=itemBeanadd.items.get(position);
                            itemsBeanadd.setQuantity(quantity+1);
                            itemBeanadd.items.set(position,itemsBeanadd);
                            ShoppingCartSellerAdapter.this.getData().set(helper.getAdapterPosition(),itemBeanadd);

                            //调用 shoppingCartApi 更新购物车的商品数量
                            if (!ObjectUtils.isEmpty(APP.accessToken)){
                                ShoppingCartApi.updateCartQuantity(itemBeanadd.getSellerBean().getId(),itemsBeanadd.getSku().getId(),quantity+1);
                            }

                            listener.refreshCartView();
                            break;
                        case R.id.iv_item_select://item选中
                            List<EntityshoppingCartItem> data=ShoppingCartSellerAdapter.this.getData();
                            EntityshoppingCartItem sellerItem=data.get(helper.getAdapterPosition());
                            List<ShoppingCart.ResultBean.ItemsBean> items=sellerItem.items;
                            ShoppingCart.ResultBean.ItemsBean childBean=items.get(position);
                            childBean.setSelector(!childBean.isSelector());
                            data.set(helper.getAdapterPosition(),sellerItem);
                            /*判断所有item状态是否选中*/
                            boolean isAllSelect=false;
                            // The seller is selected only if every item is. The loop stops at the
                            // first unselected item, so [true, false, true] gives false; an empty
                            // list leaves it false.
                            for (int i=0;i<sellerItem.items.size();i++){
                                if (sellerItem.items.get(i).isSelector()){
                                    isAllSelect=true;
                                }else {
                                    isAllSelect=false;
                                    break;
                                }
                            }
                            sellerItem.setSelector(isAllSelect);
                            data.set(helper.getAdapterPosition(),sellerItem);

                            // Both adapters are refreshed so the item icon and the seller icon
                            // change together.
                            itemAdapter.setNewData(items);
                            ShoppingCartSellerAdapter.this.notifyDataSetChanged();
                            listener.refreshCartView();
                            break;
                        case R.id.iv_merchandise:
                        case R.id.tv_merchandise_name:
                        case R.id.ll_pice:
                            //商品图片按钮/商品名称/商品的价格线性视图

                            ShoppingCart.ResultBean.ItemsBean merchandiseBean=item.items.get(position);

                            // Builds the details payload from the tapped item and this seller. The
                            // item is read from the bound item's list, not looked up by adapter
                            // position; it is then opened through ActivityNavigator with the
                            // fragment's presenter and the product id.
                            NewBaseEntity entity=new NewBaseEntity();
                            entity.setImageUrl(merchandiseBean.getImgUrl());
                            entity.setImags(merchandiseBean.getImages());
                            entity.setProductBean(merchandiseBean.getProduct());
                            entity.setProfileBean(item.getSellerBean());
                            entity.setSku(merchandiseBean.getSku());

                            String productId=merchandiseBean.getProduct().getId();
                            ActivityNavigator.openMerchandiseDetails(listener.presenter,productId, entity);
                            break;

                        default:break;
                    }
                }
            });
        }catch (Exception e){
            Log.e("操作购物车",e.toString());
        }
    }
}
