/*
 * Binds one cart item per row: its selection icon, product name, price, quantity and a rounded
 * thumbnail. It also registers six tappable views, whose clicks go to the adapter's child-click
 * listener; ShoppingCartSellerAdapter sets that listener and handles quantity, selection and
 * product-detail taps.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;

public class ShoppingCartItemAdapter extends BaseAdapter<ShoppingCart.ResultBean.ItemsBean, BaseViewHolder> {


    Context context;
    public ShoppingCartItemAdapter(int resId, Context context) {
        super(resId);
        this.context=context;

    }

    @Override
    protected void convert(final BaseViewHolder helper, final ShoppingCart.ResultBean.ItemsBean item) {
        // Both branches set the icon so that a reused row shows this item's own selection state,
        // not one left from an earlier item.
        if (item.isSelector()){
            helper.setImageResource(R.id.iv_item_select,R.drawable.iv_select);//item的选中图标
        }else {
            helper.setImageResource(R.id.iv_item_select,R.drawable.background_shopping_cart);//item的选中图标
        }
        helper.setText(R.id.tv_merchandise_name,item.getProduct().getName())//商品名称
              .setText(R.id.tv_merchandise_pice,"¥"+item.getSku().getPrice())//item的价格
              .setText(R.id.tv_number,""+item.getQuantity());//item 购买数量
        //商品缩略图
        ImageView merchandiseImage= helper.getView(R.id.iv_merchandise);
        // The thumbnail is loaded with rounded corners using the ImageSizes.smallPadding setting.
        ImageSizes.loadRoundedImage(context,item.getImgUrl(),merchandiseImage,ImageSizes.smallPadding);
        helper.addOnClickListener(R.id.iv_item_select)//item选中按钮
                  .addOnClickListener(R.id.iv_subtract)//数量减少按钮
                  .addOnClickListener(R.id.iv_add)//数量增加按钮
                  .addOnClickListener(R.id.tv_merchandise_name)//商品的名称
                  .addOnClickListener(R.id.iv_merchandise)//商品缩略图
                  .addOnClickListener(R.id.ll_pice);//商品价格线性视图


    }
}
