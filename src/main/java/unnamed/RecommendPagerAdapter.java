/*
 * Builds the pages of a paged row of recommended products, each page a card inflated from
 * item_recommend_card and filled from one Recommend.ResultBean. Page positions wrap onto the list
 * by remainder, so the list repeats 200 times. Tapping the cart icon sends the product to the cart
 * and runs a fly-to-cart animation from the card's picture toward cartTarget. Tapping anywhere
 * else on the card opens the product's details.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.Recommend;

import java.util.List;

/**
 * 商品详情页的“为您推荐”卡片：图片、名称、价格和加购按钮，点卡片看这个商品的详情。
 * 页数是商品数的 200 倍、按商品数取余，可以向两边一直翻（页面从正中的第 size*100 页开始）。
 */
public class RecommendPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<Recommend.ResultBean> data;
    private Navigator navigator;
    private View cartTarget;
    /**
     * Created on the first cart tap, then reused by every card of this adapter.
     */
    private FlyToCartAnimator flyAnimator;

    public RecommendPagerAdapter(Activity activity, List<Recommend.ResultBean> data, Navigator navigator, View cartTarget) {
        this.activity = activity;
        this.data = data;
        this.navigator = navigator;
        this.cartTarget = cartTarget;
    }

    @Override
    public int getCount() {
        // With 5 items this gives 1000 pages. An empty list gives 0 pages, so instantiateItem,
        // which divides by the size, is never reached.
        return data.size() * 200;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the card view itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 503 with 5 items shows item 3. The bean is final because both click listeners
        // capture it.
        final Recommend.ResultBean bean = data.get(position % data.size());
        View card = LayoutInflater.from(activity).inflate(R.layout.item_recommend_card, container, false);
        final ImageView productImage = card.findViewById(R.id.iv_product);
        TextView nameText = card.findViewById(R.id.tv_login);
        TextView priceText = card.findViewById(R.id.tv_new_pice);
        ImageLoader.loadImage(activity, bean.getImgUrl(), productImage);
        nameText.setText(bean.getProduct().getName());
        // A price of 12.5 is shown as ¥ 12.5.
        priceText.setText("¥ " + bean.getSku().getPrice());

        //商品加车
        card.findViewById(R.id.iv_shopping_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart entry copies product, SKU, images and picture URL from the bean, and
                // its seller comes from the bean's profile.
                AddShoppingCart requestsEntity = new AddShoppingCart();
                requestsEntity.setProduct(bean.getProduct());
                requestsEntity.setSku(bean.getSku());
                requestsEntity.setImages(bean.getImages());
                requestsEntity.setImgUrl(bean.getImgUrl());
                requestsEntity.setSeller(bean.getProfile());
                ShoppingCartApi.addToCart(requestsEntity);
                if (flyAnimator == null) {
                    flyAnimator = new FlyToCartAnimator();
                }
                flyAnimator.startFlyAnimation(activity, bean.getImgUrl(), cartTarget, productImage);
            }
        });

        //商品详情
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewBaseEntity merchandiseData = new NewBaseEntity();
                merchandiseData.setImageUrl(bean.getImgUrl());
                merchandiseData.setImags(bean.getImages());
                merchandiseData.setProductBean(bean.getProduct());
                merchandiseData.setProfileBean(bean.getProfile());
                merchandiseData.setSku(bean.getSku());
                ActivityNavigator.openMerchandiseDetails(navigator, bean.getProduct().getId(), merchandiseData);
            }
        });
        // PagerAdapter expects the page to be added to the container here; destroyItem later
        // removes the same object.
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
