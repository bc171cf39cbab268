/*
 * Renders recommended products on the home page; each row has an auto-turning image banner, the
 * product name, the store name and an add-to-cart button. The banner turns while its row is
 * attached to the window and stops when the row detaches. Tapping a banner page opens the product
 * details, and tapping the store icon or name opens the store. The add-to-cart button posts the
 * item to the cart and plays a fly-to-cart animation toward the anchor view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wenld.wenldbanner.WenldBanner;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.HomeRecommend;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.zyp.mylibrary.widget.prioritylayout.QMUILinearLayout;

/**
 * Extends the raw BaseAdapter, so items arrive as Object and convert casts each one. The data must
 * hold only HomeRecommend.ResultBean entries, or binding throws ClassCastException.
 */
public class HomeBannerAdapter extends BaseAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        HomeRecommend.ResultBean entity = (HomeRecommend.ResultBean) item;
        bindRecommend(helper, entity);
    }

    private Context context;
    Activity activity;
    Navigator cartHandler;
    public int index = 0;
    /**
     * Target view for the fly-to-cart animation, passed in as anchorView.
     */
    View view;


    /**
     * Routes the RecyclerView callback to the BaseViewHolder overload below, which starts the
     * banner.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onViewAttachedToWindow((BaseViewHolder) holder);
    }

    /**
     * Stops the banner through pauseBanner, which also runs the base detach handling.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        pauseBanner((BaseViewHolder) holder);
    }

    public HomeBannerAdapter(int layoutId, Activity activity, Navigator cartHandler, View anchorView, Context Context) {
        super(layoutId);
        this.context = Context;
        this.activity = activity;
        this.cartHandler = cartHandler;
        this.view = anchorView;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // A row layout without R.id.banner returns null and is left alone.
        super.onViewAttachedToWindow(holder);
        WenldBanner bannerView = holder.getView(R.id.banner);
        LogUtils.debug("banner", "onViewRecycled" + (bannerView == null));
        if (bannerView != null) {
            LogUtils.debug("banner", "开始");
            bannerView.startTurning();
        }
    }

    public void pauseBanner(BaseViewHolder holder) {
        // Runs the base detach handling that the override above does not call itself, then stops
        // turning so an off-screen banner does not keep paging.
        super.onViewDetachedFromWindow(holder);
        WenldBanner banner = holder.getView(R.id.banner);
        LogUtils.debug("banner", "onViewDetachedFromWindow" + (banner == null));
        if (banner != null) {
            LogUtils.debug("banner", "停止");
            banner.stopTurning();
        }
    }

    /**
     * Each call returns a fresh banner adapter with one view type, 0. It inflates item_images for
     * every page and loads the page URL into iv_img using the outer context, not the one passed
     * in.
     */
    public BannerAdapter createBannerAdapter() {
        return new BannerAdapter<String>() {
            @Override
            public BannerHolder createHolder(Context context, ViewGroup group, int pos, int viewType) {
                return BannerHolder.create(HomeBannerAdapter.this.context, group, R.layout.item_images, getViewType(pos));
            }

            @Override
            public void bindHolder(Context context, BannerHolder holder, int position, String imageUrl) {
                ImageView imageView = holder.getView(R.id.iv_img);
                SimpleImageLoader.load(HomeBannerAdapter.this.context, imageUrl, imageView);
            }

            @Override
            public int getViewType(int position) {
                return 0;
            }
        };
    }

    private FlyToCartAnimator cartDialog;


    protected void bindRecommend(final BaseViewHolder holder, final HomeRecommend.ResultBean bean) {
        final WenldBanner banner = holder.getView(R.id.banner);
        // A new banner adapter is built on each bind, and the row's image list becomes its pages.
        final BannerAdapter adapter = createBannerAdapter();
        banner.setPages(adapter, bean.getImages());

        banner.setOnItemClickListener(new BannerClickListener() {
            // The page index i is not read: any page opens the same product, with its images,
            // profile and SKU packed into a NewBaseEntity.
            @Override
            public void onItemClick(int i) {
                //商品详情
                NewBaseEntity merchandiseData = new NewBaseEntity();
                merchandiseData.setImageUrl(bean.getImgUrl());
                merchandiseData.setImags(bean.getImages());
                merchandiseData.setProductBean(bean.getProduct());
                merchandiseData.setProfileBean(bean.getProfile());
                merchandiseData.setSku(bean.getSku());
                String productId = bean.getProduct().getId();
                ActivityNavigator.openMerchandiseDetails(cartHandler, productId, merchandiseData);
            }
        });

        TextView tv_merchandise_name = holder.getView(R.id.tv_merchandise_name);
        TextView tv_store_name = holder.getView(R.id.tv_store_name);

        TextView tv_add_cart = holder.getView(R.id.tv_add_cart);
        holder.addOnClickListener(R.id.tv_add_cart);
        ImageView iv_store = holder.getView(R.id.iv_store_name);

        String name = bean.getProduct().getName();
        String storeName = bean.getProfile().getName();
        tv_merchandise_name.setText(name + "");
        tv_store_name.setText(storeName);

        //商品加车
        tv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner's current page picks which image flies to the cart; it is used as an
                // index into the same image list given to setPages.
                int currentPosition = banner.getViewPager().getCurrentItem();
                String imagUrl = bean.getImages().get(currentPosition);
                AddShoppingCart requestsEntity = new AddShoppingCart();
                requestsEntity.setSku(bean.getSku());
                requestsEntity.setProduct(bean.getProduct());
                requestsEntity.setSku(bean.getSku());
                requestsEntity.setImages(bean.getImages());
                requestsEntity.setImgUrl(bean.getImgUrl());
                requestsEntity.setSeller(bean.getProfile());
                ShoppingCartApi.addToCart(requestsEntity);
                // The animator is created on the first tap and reused by later taps on any row,
                // because the field belongs to the adapter and not the row.
                if (cartDialog == null) {
                    cartDialog = new FlyToCartAnimator();
                    cartDialog.startFlyAnimation(activity, imagUrl, HomeBannerAdapter.this.view, banner);
                } else {
                    cartDialog.startFlyAnimation(activity, imagUrl, HomeBannerAdapter.this.view, banner);
                }

            }
        });

        //跳转商家
        iv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store icon and the store name both open the seller's store by its profile
                // id.
                String profileId = bean.getProfile().getId();
                ActivityNavigator.openStore(cartHandler, profileId);
            }
        });

        //跳转商家
        tv_store_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String profileId = bean.getProfile().getId();
                ActivityNavigator.openStore(cartHandler, profileId);
            }
        });

        QMUILinearLayout priority_linearLayout = holder.getView(R.id.QMUILinearLayout);
        // The 12 and cornerRadius values go through DensityUtils.dpToPx; cornerRatio is passed as is.
        priority_linearLayout.setRadiusAndShadow(DensityUtils.dpToPx(activity, 12), DensityUtils.dpToPx(activity, cornerRadius), cornerRatio);
    }


    private float cornerRatio = 0.25f;
    private int cornerRadius = 14;
}
