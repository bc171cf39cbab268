/*
 * Lists search results with the product name, store name, price label and a rounded image. Tapping
 * a row's cart icon plays a fly-to-cart animation from that image toward cartView. It then sends
 * the product, its seller, SKU and images to ShoppingCartApi.addToCart. One FlyToCartAnimator is
 * shared by all rows.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.SeekProduct;

public class SeekProductAdapter extends BaseAdapter<SeekProduct.ResultBean, BaseViewHolder> {
    Activity activity;
    View cartView;
    /**
     * Created on the first cart tap and reused for every later tap in any row.
     */
    private FlyToCartAnimator flyAnimator;

    public SeekProductAdapter(int layoutResId, Activity activity, View cartView) {
        super(layoutResId);
        this.activity=activity;
        this.cartView=cartView;
    }

    @Override
    protected void convert(BaseViewHolder holder, SeekProduct.ResultBean item) {
        holder.setText(R.id.tv_merchandise_name,item.getProductBean().getName())
                .setText(R.id.tv_store_name,item.getProfileBean().getName())
                .setText(R.id.tv_new_pice,activity.getResources().getString(R.string.money_lable)+" "+item.getSku().getPrice());

        ImageView ivShoppingCart = holder.getView(R.id.iv_shopping_cart);
        ImageView imageView = holder.getView(R.id.iv_merchandise);
        ImageSizes.loadRoundedImage(activity, item.getImageUrl(), imageView, ImageSizes.smallPadding);

        // A fresh listener is set on each bind, replacing the one a recycled view held, so the
        // captured item and imageView always match the row shown.
        ivShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flyAnimator==null){
                    //加入购物车动画
                    flyAnimator = new FlyToCartAnimator();
                    flyAnimator.startFlyFromCenter(activity, item.getImageUrl(), cartView, imageView);
                }else{
                    //加入购物车动画
                    flyAnimator.startFlyFromCenter(activity, item.getImageUrl(), cartView, imageView);
                }
                // The cart request is built on each tap from this row's bean, after the animation
                // has started.
                AddShoppingCart addShoppingCart = new AddShoppingCart();
                addShoppingCart.setImages(item.getImags());
                addShoppingCart.setImgUrl(item.getImageUrl());
                addShoppingCart.setSeller(item.getProfileBean());
                addShoppingCart.setProduct(item.getProductBean());
                addShoppingCart.setSku(item.getSku());
                ShoppingCartApi.addToCart(addShoppingCart);
            }
        });
    }
}
