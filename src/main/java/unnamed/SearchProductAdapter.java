/*
 * Renders search results in the category-product row layout with SKU name, store name and price.
 * The cart icon adds the item in one tap: it plays a fly-to-cart animation from the screen center
 * toward the anchor view, then posts the item to the cart. Taps on the seller area go to the
 * adapter's child-click listener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.SeekProduct;

public class SearchProductAdapter extends BaseAdapter<SeekProduct.ResultBean, BaseViewHolder> {

    Activity activity;
    View anchorView;

    public SearchProductAdapter(Activity activity, View anchorView) {
        super(R.layout.item_category_product);
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SeekProduct.ResultBean item) {
        helper.addOnClickListener(R.id.ll_seller);
        // The price reads as the money_lable string, a space, then the SKU price.
        helper.setText(R.id.tv_merchandise_name, item.getSku().getName())
                .setText(R.id.tv_store_name, item.getProfileBean().getName())
                .setText(R.id.tv_new_pice, activity.getResources().getString(R.string.money_lable) + " " + item.getSku().getPrice());

        final ImageView merchandiseImage = helper.getView(R.id.iv_merchandise);
        ImageView cartImage = helper.getView(R.id.iv_shopping_cart);
        cartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animator is shared by all rows and created on the first tap. The animation
                // starts before the cart request is sent.
                if (flyAnimator == null) {
                    flyAnimator = new FlyToCartAnimator();
                    flyAnimator.startFlyFromCenter(activity, item.getImageUrl(), anchorView,merchandiseImage);
                } else {
                    flyAnimator.startFlyFromCenter(activity,item.getImageUrl(), anchorView,merchandiseImage);
                }

                // The cart entity copies images, main image, seller, product and SKU straight from
                // the search result.
                AddShoppingCart cart = new AddShoppingCart();
                cart.setImages(item.getImags());
                cart.setImgUrl(item.getImageUrl());
                cart.setSeller(item.getProfileBean());
                cart.setProduct(item.getProductBean());
                cart.setSku(item.getSku());
                ShoppingCartApi.addToCart(cart);
            }
        });


        ImageSizes.loadRoundedImage(activity, item.getImageUrl(), merchandiseImage, ImageSizes.smallPadding);
    }

    private FlyToCartAnimator flyAnimator;
}
