/*
 * Binds product rows with the name, a "¥"-prefixed SKU price and a rounded image loaded with the
 * application context. Taps on the cart icon go to the adapter's child-click listener and are not
 * handled here.
 */
package unnamed;

import android.widget.ImageView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.belike;

public class RecommendProductAdapter extends BaseAdapter<belike.ResultBean, BaseViewHolder> {

    public RecommendProductAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    protected void convert(BaseViewHolder helper, belike.ResultBean item) {
        helper.addOnClickListener(R.id.iv_shopping_cart);

        helper.setText(R.id.tv_login, item.getProduct().getName())

                .setText(R.id.tv_new_pice, "¥" + item.getSku().getPrice());
        ImageView productImage = helper.getView(R.id.iv_product);
        ImageSizes.loadRoundedImage(APP.appContext, item.getImgUrl(), productImage, ImageSizes.smallPadding);
    }
}
