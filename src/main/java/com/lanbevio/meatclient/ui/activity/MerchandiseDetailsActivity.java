/*
 * Shows one product's details and lets the user choose which shop to buy it from, add it to the
 * cart, buy it at once, or open its trace pages. initData builds the adapters and the loading
 * dialog, registers observers on ProductDetailViewModel, and then asks it to load the product
 * named by the "id" extra. As results arrive, the observers fill the image banner, the
 * recommendation pager and the shop list. The shop-list observer and the list's item click both
 * write the shared selection fields selectedProduct, profileId and selectedProductId. onClick
 * reads those fields to build cart and order payloads and the bundles for the trace screens.
 */
package com.lanbevio.meatclient.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.AttributesEntity;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.NowPay;
import com.lanbevio.meatclient.entity.httpEntity.ProductsDetail;
import com.lanbevio.meatclient.entity.httpEntity.Recommend;
import com.lanbevio.meatclient.entity.httpEntity.RecommendProduct;
import com.lanbevio.meatclient.ui.activity.login.LoginActivity;
import com.lanbevio.meatclient.ui.base.BaseActivity;
import com.lanbevio.meatclient.util.imgLoad.MerchandisDeatilsBannerImageLoader;
import com.youth.banner.Banner;
import com.zyp.mylibrary.widget.loding.QMUILoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseAdapter;
import unnamed.CardPageTransformer;
import unnamed.FlyToCartAnimator;
import unnamed.ShoppingCartApi;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.ObjectUtils;
import androidx.lifecycle.Observer;
import unnamed.ProductDetailViewModel;
import unnamed.ActivityNavigator;
import unnamed.RecommendPagerAdapter;
import unnamed.RecommendShopAdapter;
import unnamed.DensityUtils;
import unnamed.ToastUtil;
import unnamed.UnitAdapter;
import androidx.lifecycle.ViewModelProviders;

/**
 * @ClassName: MerchandiseDetailsActivity
 * @Description: 商品详情页
 **/
public class MerchandiseDetailsActivity extends BaseActivity {

    private Banner banner;
    private LinearLayout recommendLayout;
    private TextView indicatorText;
    private TextView nameText;
    private TextView payText;
    private LinearLayout authenticationLayout;
    private TextView addCartText;
    private LinearLayout toStoreLayout;
    private TextView priceText;
    private LinearLayout layoutCv1;
    private TextView expressText;
    private ImageView shopImage;
    private TextView shopNameText;
    private TextView shopAddressText;
    private ImageView downArrow;
    private LinearLayout layoutCv2;
    private TextView tv2Text;
    private View divider;
    private LinearLayout layoutCv3;
    private ViewPager recommendPager;
    private LinearLayout storeLayout;
    private LinearLayout customerServiceLayout;
    private TextView addCartView;
    private RecyclerView attributesView;
    /**
     * Holds the shop offers for this product; after the observer reorders them, its data list is
     * the same list object as recommendData's result.
     */
    private RecommendShopAdapter shopAdapter;
    private UnitAdapter attributesAdapter;
    private NestedScrollView scrollView;
    private RecyclerView storeList;
    private LinearLayout testifyLayout;
    private LinearLayout originLayout;
    private String productId;
    private ProductDetailViewModel viewModel;
    private ProductsDetail productsDetail;
    /**
     * Last shop-list response; its result list has already been reordered, or has had the caller's
     * shop inserted at index 0.
     */
    private RecommendProduct recommendData;
    private LoadingDialog spinnerDialog;
    /**
     * The shop offer shown in the header; null until the shop-list observer or an item click sets
     * it, and buildShoppingCart returns null while it is.
     */
    RecommendProduct.ResultBean selectedProduct;
    private String selectedProductId;
    private String profileId;
    List attributes = new ArrayList();
    /**
     * Toggled by the arrow and forced back to false when a shop is picked, so the arrow image and
     * the list visibility follow it.
     */
    boolean storeExpanded = false;//将店铺展开状态  保存
    /**
     * Product handed over in the extras; when its profile id is non-empty, that shop is moved or
     * inserted to the head of the shop list.
     */
    private NewBaseEntity baseEntity;
    /**
     * Created on the first add-to-cart click and reused for later ones.
     */
    private FlyToCartAnimator flyAnimator;
    private float ratio = 0.2f;
    private int pageIndex = 1;

    /**
     * ll_to_store and tv_add_cart are each bound to two fields, so both fields of a pair refer to
     * the same view.
     */
    @Override
    public void initView() {
        banner = (Banner) findViewById(R.id.banner);
        recommendLayout = (LinearLayout) findViewById(R.id.ly_recommed);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);
        nameText = (TextView) findViewById(R.id.tv_merchandise_name);
        payText = (TextView) findViewById(R.id.tv_to_pay);
        authenticationLayout = (LinearLayout) findViewById(R.id.ll_authentication);
        addCartText = (TextView) findViewById(R.id.tv_add_cart);
        toStoreLayout = (LinearLayout) findViewById(R.id.ll_to_store);
        priceText = (TextView) findViewById(R.id.tv_pice);
        layoutCv1 = (LinearLayout) findViewById(R.id.cv_1);
        expressText = (TextView) findViewById(R.id.tv_express);
        shopImage = (ImageView) findViewById(R.id.iv_shop);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        shopAddressText = (TextView) findViewById(R.id.tv_shop_address);
        downArrow = (ImageView) findViewById(R.id.iv_the_downward);
        layoutCv2 = (LinearLayout) findViewById(R.id.cv2);
        tv2Text = (TextView) findViewById(R.id.tv2);
        divider = findViewById(R.id.v1);
        layoutCv3 = (LinearLayout) findViewById(R.id.cv3);
        recommendPager = findViewById(R.id.recycler);
        storeLayout = (LinearLayout) findViewById(R.id.ll_to_store);
        customerServiceLayout = (LinearLayout) findViewById(R.id.ll_customer_service);
        addCartView = (TextView) findViewById(R.id.tv_add_cart);
        attributesView = (RecyclerView) findViewById(R.id.rv_attributes);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        storeList = (RecyclerView) findViewById(R.id.rv_store);
        testifyLayout = (LinearLayout) findViewById(R.id.ll_testify);
        originLayout = (LinearLayout) findViewById(R.id.ll_origin);
    }

    /**
     * Without extras, productId stays null and no load is requested here, so the observers never
     * fire from this call.
     */
    @Override
    public void initData() {
        showTitle("商品详情");
        showTitleBarImage(R.drawable.iv_share);
        //初始化加载动画
        spinnerDialog = createLoadingDialog();
        // The adapters must exist before initViewModel registers observers that call setNewData
        // on them.
        setupRecommendList();
        setupPlaceholder();
        setupAttributes();
        initViewModel();
        // Keys read here are "id" for the product to load and "NewBaseEntity" for the product the
        // caller already holds.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            productId = bundle.getString("id");
            baseEntity = bundle.getParcelable("NewBaseEntity");
            viewModel.loadProduct(productId);
        }
        // 推荐区域的触摸事件交给推荐 ViewPager 处理
        recommendLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return recommendPager.dispatchTouchEvent(motionEvent);
            }
        });
    }

    /**
     * The LiveData observers are bound to this activity's lifecycle, so they only deliver while it
     * is started and are removed when it is destroyed.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ProductDetailViewModel.class);
        viewModel.getProductDetail().observe(this, new Observer<ProductsDetail>() {
            @Override
            public void onChanged(ProductsDetail response) {
                productsDetail = response;
                // Failed or null responses leave the banner untouched rather than clearing it.
                if (productsDetail != null && productsDetail.isSuccess()) {
                    setupBanner(productsDetail.getResult().getImages());
                }
            }
        });
        viewModel.getRecommend().observe(this, new Observer<Recommend>() {
            @Override
            public void onChanged(Recommend response) {
                // An empty or unsuccessful response leaves whatever adapter the pager already had
                // in place.
                if (!ObjectUtils.isEmpty(response) && response.isSuccess() && response.getResult().size() > 0) {
                    RecommendPagerAdapter recommendPagerAdapter = new RecommendPagerAdapter(MerchandiseDetailsActivity.this, response.getResult(), statusHelper, addCartText);
                    // Keeps up to five pages on each side alive, and the negative margin of 200 px
                    // makes neighbouring cards overlap so they peek in beside the current one.
                    recommendPager.setOffscreenPageLimit(5);
                    recommendPager.setPageMargin(-200);
                    recommendPager.setAdapter(recommendPagerAdapter);
                    // Starts far from position zero at a multiple of the list size; with 4 results
                    // the pager opens on item 400.
                    recommendPager.setCurrentItem(response.getResult().size() * 100);
                    recommendPager.setPageTransformer(false, new CardPageTransformer());
                }
            }
        });
        viewModel.getRecommendProduct().observe(this, new Observer<RecommendProduct>() {
            @Override
            public void onChanged(RecommendProduct response) {
                if (!ObjectUtils.isEmpty(response) && response.getResult() != null) {
                    List<RecommendProduct.ResultBean> result = response.getResult();
                    if (result.size() > 0) {
                        // Hides the arrow early for a single result, but it is set again further
                        // down once the list may have grown.
                        if (result.size() <= 1) {
                            downArrow.setVisibility(View.GONE);
                        }
                        int matchIndex = 0;
                        Boolean hasShop = false;
                        // Reordering only happens when the caller passed a product whose profile
                        // id is non-empty; otherwise the server order is kept.
                        if (!ObjectUtils.isEmpty(baseEntity) && !baseEntity.getProfileBean().getId().isEmpty()) {
                            for (int index = 0; index < result.size(); index++) {
                                RecommendProduct.ResultBean resultBean = result.get(index);
                                // The first shop whose profile id matches wins; any later
                                // duplicates stay where they are.
                                if (resultBean.getProfile().getId().equals(baseEntity.getProfileBean().getId())) {
                                    hasShop = true;
                                    matchIndex = index;
                                    break;
                                }
                            }
                            if (hasShop) {
                                // With three shops and the caller's shop at index 2, entries 0 and
                                // 2 trade places, so it is shown first.
                                Collections.swap(result, 0, matchIndex);
                            } else {
                                // When the caller's shop is absent from the server list, an entry
                                // built from the caller's product, sku, images and profile is
                                // prepended, growing the list by one.
                                RecommendProduct.ResultBean resultBean = new RecommendProduct.ResultBean
                                        ();
                                resultBean.setImgUrl(baseEntity.getImageUrl());
                                resultBean.setImages(baseEntity.getImags());
                                resultBean.setSku(baseEntity.getSku());
                                resultBean.setProduct(baseEntity.getProductBean());
                                resultBean.setProfile(baseEntity.getProfileBean());
                                result.add(0, resultBean);
                            }
                        }
                        // The attribute rows always describe the first entry, which is the
                        // caller's shop whenever reordering ran.
                        NewBaseEntity.SkuBean.AttributeBean attributeBean = result.get(0).getSku().getAttribute();

                        AttributesEntity attributes = new AttributesEntity();

                        AttributesEntity.Unit specification = new AttributesEntity.Unit();
                        AttributesEntity.Unit weight = new AttributesEntity.Unit();
                        AttributesEntity.Unit save = new AttributesEntity.Unit();
                        specification.setKey("规格");
                        specification.setValue(attributeBean.getQuantifier());
                        weight.setKey("重量");
                        // Quantity and unit text are joined with no separator, so a quantity of
                        // 500 with unit text "g" shows as "500g".
                        weight.setValue(attributeBean.getQuantity() + attributeBean.getUnit().getText());
                        save.setKey("贮存方式");
                        save.setValue(attributeBean.getStorage());
                        attributes.attributesList.add(specification);
                        attributes.attributesList.add(weight);
                        attributes.attributesList.add(save);
                        attributesAdapter.setNewData(attributes.attributesList);

                        // Set again after reordering because an insertion can grow a one-entry
                        // list to two, and in that case the arrow must be shown.
                        downArrow.setVisibility(result.size() > 1 ? View.VISIBLE : View.GONE);
                        nameText.setText(result.get(0).getProduct().getName());
                        shopNameText.setText(result.get(0).getProfile().getName());
                        priceText.setText("¥ " + result.get(0).getSku().getPrice());
                        shopAddressText.setText(result.get(0).getProfile().getCustomCode());
                        recommendData = response;
                        shopAdapter.setNewData(result);
                        ImageLoader.loadImage(MerchandiseDetailsActivity.this, result.get(0).getProfile().getImg_url(), shopImage);
                        // Defaults the selection to the first shop, so buying and the trace
                        // screens work before the user picks any shop.
                        selectedProduct = result.get(0);
                        profileId = result.get(0).getProfile().getId();
                        selectedProductId = result.get(0).getProduct().getId();
                    } else {
                        downArrow.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Message strings from the view model are passed on to the base class's handleEvent.
        viewModel.getMessageData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                handleEvent(response, viewModel);
            }
        });
    }

    private void setupAttributes() {
        // Turning off nested scrolling makes the attribute list scroll with the page instead of on
        // its own inside the NestedScrollView.
        scrollView.setNestedScrollingEnabled(false);
        attributesView.setNestedScrollingEnabled(false);
        attributesView.setLayoutManager(new LinearLayoutManager(this));
        attributesAdapter = new UnitAdapter(R.layout.item_attributes);
        attributesView.setAdapter(attributesAdapter);
    }

    private void setupRecommendList() {
        storeList.setLayoutManager(new LinearLayoutManager(this));
        shopAdapter = new RecommendShopAdapter(this);
        storeList.setAdapter(shopAdapter);
        // Picking a shop copies its name, address, price and image into the header and updates the
        // same selection fields the observer sets, so the later buy, cart and trace clicks act on
        // that shop.
        shopAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                List<RecommendProduct.ResultBean> data = shopAdapter.getData();
                selectedProduct = data.get(position);
                nameText.setText(selectedProduct.getProduct().getName());
                shopNameText.setText(selectedProduct.getProfile().getName());
                shopAddressText.setText(selectedProduct.getProfile().getCustomCode());
                priceText.setText("¥ " + selectedProduct.getSku().getPrice());
                // Picking a shop also collapses the list and resets the arrow image, which keeps
                // storeExpanded in step with what is on screen.
                storeExpanded = false;
                storeList.setVisibility(View.GONE);
                downArrow.setImageResource(R.drawable.iv_trilateral);
                ImageLoader.loadImage(MerchandiseDetailsActivity.this, selectedProduct.getProfile().getImg_url(), shopImage);
                profileId = selectedProduct.getProfile().getId();
                selectedProductId = selectedProduct.getProduct().getId();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_merchandise_details;
    }

    /**
     * Reloads by the productId taken from the extras; if no extras arrived, the id passed is null.
     */
    @Override
    public void loadData() {
        loadingDialog.show();
        viewModel.loadProduct(productId);
    }

    /**
     * Called on each successful detail response; the listener captures imageUrls, so the indicator
     * counts against the latest list.
     */
    private void setupBanner(List<String> imageUrls) {
        banner.setImageLoader(new MerchandisDeatilsBannerImageLoader()); //图片加载器
        //设置加载的数据
        banner.setImages(imageUrls);
        //设置时间间隔
        banner.setDelayTime(5000);
        //设置图片的缩放方式
        banner.setImgScaleType(2);
        //开始轮播
        banner.start();
        // Starts at "1/n" because the banner opens on its first image.
        indicatorText.setText("1/" + imageUrls.size());
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The page index is zero-based, so index 0 of 3 images shows "1/3".
                indicatorText.setText((index + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner after the base class's teardown.
        banner.releaseBanner();
    }


    /**
     * Every listed view routes to onClick, which tells them apart by view id.
     */
    @Override
    public void initListener() {
        payText.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        addCartText.setOnClickListener(this);
        toStoreLayout.setOnClickListener(this);
        downArrow.setOnClickListener(this);
        testifyLayout.setOnClickListener(this);
        originLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
    }

    private void setupPlaceholder() {
    }

    /**
     * Builds a dialog whose ll_main container gets a black spinner added to it at run time.
     */
    public LoadingDialog createLoadingDialog() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setContentView(R.layout.loading);
        LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.ll_main);
        QMUILoadingView loadingView = new QMUILoadingView(this);
        loadingView.setColor(Color.BLACK);
        // 设置一个大小
        loadingView.setSize(DensityUtils.dpToPx(this, 32f));
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(loadingView);
        // Not cancelable, so the back key cannot dismiss it while it is shown.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.tv_to_pay: {
                // With no access token, the user is sent to the login screen and no order is
                // started.
                if (ObjectUtils.isEmpty(APP.accessToken)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (spinnerDialog == null) {
                        spinnerDialog = createLoadingDialog();
                    }
                    // Null here means no shop has been selected yet, and a toast is shown instead
                    // of opening the order screen.
                    AddShoppingCart shoppingCart = buildShoppingCart();
                    if (shoppingCart != null) {
                        // Wraps the selected shop's product, sku and image as the single item of
                        // an order, with that shop as the seller.
                        NowPay entity = new NowPay();
                        entity.setSeller(shoppingCart.getSeller());
                        List<NowPay.ItemsBean> items = entity.getItems();
                        NowPay.ItemsBean itemsBean = new NowPay.ItemsBean();
                        itemsBean.setProduct(shoppingCart.getProduct());
                        itemsBean.setSku(shoppingCart.getSku());
                        itemsBean.setImgUrl(shoppingCart.getImgUrl());
                        items.add(itemsBean);
                        entity.setItems(items);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bean", entity);
                        // The type flag tells AffirmOrderActivity that this is a direct purchase
                        // rather than a checkout from the cart.
                        bundle.putInt("type", AffirmOrderActivity.TYPE_NOW_BUY);
                        statusHelper.startActivity(AffirmOrderActivity.class, bundle);
                    } else {
                        ToastUtil.showToast("服务器出错了");
                    }
                }
                break;
            }

            case R.id.tv_add_cart: {
                // Nothing is sent to the cart while no shop is selected, but the fly animation
                // below still runs.
                AddShoppingCart data = buildShoppingCart();
                if (data != null) {
                    ShoppingCartApi.addToCart(data);
                }
                // Picks the banner image now on screen as the picture that flies to the cart
                // button.
                try {
                    List images = banner.getImages();
                    int currentItem = banner.getViewPager().getCurrentItem();
                    // The pager position is mapped to a list index: with 3 images, position 1
                    // gives 1 and then 0 (the first image), position 3 gives 0, then 3, then 2
                    // (the last), and position 4 gives 1, then 0.
                    int index = currentItem % images.size();
                    if (index == 0) {
                        index = images.size();
                    }
                    index = index - 1;
                    String imageUrl = (String) images.get(index);
                    if (flyAnimator == null) {
                        flyAnimator = new FlyToCartAnimator();
                        flyAnimator.startFlyAnimation(this, imageUrl, addCartText, banner);
                    } else {
                        flyAnimator.startFlyAnimation(this, imageUrl, addCartText, banner);
                    }
                } catch (Exception e) {
                    // An empty image list makes the modulo divide by zero and a null list throws;
                    // both are only logged, so the cart add above still stands.
                    Log.e(tag, e.toString());
                }
                break;
            }
            case R.id.ll_to_store: {
                if (!ObjectUtils.isEmpty(selectedProduct)) {
                    NewBaseEntity.ProfileBean profileBean = selectedProduct.getProfile();
                    ActivityNavigator.openStore(statusHelper, profileBean.getId());
                }
                break;
            }
            case R.id.iv_the_downward: {
                // Each tap flips the shop list between shown and hidden and swaps the arrow image
                // to match.
                storeExpanded = !storeExpanded;
                downArrow.setImageResource(storeExpanded ? R.drawable.iv_store_up : R.drawable.iv_trilateral);
                storeList.setVisibility(storeExpanded ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.ll_testify: {
                // Opens the trace screen with type 1; the origin button opens the same screen with
                // type 2. Both ids are null until a shop has been selected.
                Bundle bundle = new Bundle();
                bundle.putString("productId", selectedProductId);
                bundle.putString("profileId", profileId);
                bundle.putInt("type", 1);
                statusHelper.startActivity(TraceabiliityManageActivity.class, bundle);
                break;
            }
            case R.id.ll_origin: {

                Bundle bundle = new Bundle();
                bundle.putString("productId", selectedProductId);
                bundle.putString("profileId", profileId);
                bundle.putInt("type", 2);
                statusHelper.startActivity(TraceabiliityManageActivity.class, bundle);

                break;
            }
            case R.id.ll_authentication: {
                // Sends the same two ids as the trace buttons but no type, to a different screen.
                Bundle bundle = new Bundle();
                bundle.putString("productId", selectedProductId);
                bundle.putString("profileId", profileId);
                statusHelper.startActivity(TraceabiliityActivity.class, bundle);
                break;
            }
            // Customer service and the title-bar share icon only show a "function in development"
            // toast.
            case R.id.ll_customer_service: {
                ToastUtil.showShortToast(getString(R.string.function_in_development));
                break;
            }
            case R.id.iv_title_bar: {
                ToastUtil.showShortToast(getString(R.string.function_in_development));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Copies the selected shop's product, sku, images and image URL into a new entity, with its
     * profile as the seller; returns null when nothing is selected.
     */
    private AddShoppingCart buildShoppingCart() {
        if (selectedProduct == null || ObjectUtils.isEmpty(selectedProduct)) {
            return null;
        }
        AddShoppingCart entity = new AddShoppingCart();
        entity.setProduct(selectedProduct.getProduct());
        entity.setSku(selectedProduct.getSku());
        entity.setSeller(selectedProduct.getProfile());
        entity.setImages(selectedProduct.getImages());
        entity.setImgUrl(selectedProduct.getImgUrl());
        return entity;
    }
}
