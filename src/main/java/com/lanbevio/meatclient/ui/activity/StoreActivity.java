/*
 * Shows one store: its header details and a paged list of its products, for the store id passed in
 * the intent extra "id". initData builds the adapter first, then registers observers on
 * StoreViewModel, and only after that reads the id and calls loadStore. The details observer keeps
 * the last successful StoreDetails, which a cart tap later copies into the seller profile. Cart
 * refresh events arriving through EventBus raise a counter shown on the checkout button.
 */
package com.lanbevio.meatclient.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.StoreDetails;
import com.lanbevio.meatclient.entity.httpEntity.StoreList;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseAdapter;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImageLoader;
import unnamed.ObjectUtils;
import androidx.lifecycle.Observer;
import unnamed.ActivityStack;
import unnamed.FlyToCartAnimator;
import unnamed.ShoppingCartApi;
import unnamed.ToastUtil;
import unnamed.LoadMoreFooter;
import unnamed.StoreListAdapter;
import unnamed.StoreViewModel;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.ViewModelProviders;

public class StoreActivity extends BaseActivity {
    private RecyclerView rightRecycler;
    private ImageView finishImage;
    private StoreListAdapter storeAdapter;
    private TextView cartText;
    private ImageView storeImage;
    private TextView nameText;
    private TextView creditText;
    private TextView numberText;
    private TextView businessText;
    private LinearLayout seekLayout;
    private StoreViewModel storeViewModel;
    /**
     * Set once in initContentView and read again by every load-more request.
     */
    private String storeId;
    @Override
    public void initView() {
        finishImage = findViewById(R.id.iv_finish);
        seekLayout = findViewById(R.id.ll_seek);
        nameText = findViewById(R.id.tv_store_name);
        creditText = findViewById(R.id.tv_store_credit);
        numberText = findViewById(R.id.tv_store_number);
        businessText = findViewById(R.id.tv_store_business);
        rightRecycler = findViewById(R.id.rv_right);
        cartText = findViewById(R.id.tv_to_shopping_cart);
        storeImage = findViewById(R.id.iv_store);
    }

    @Override
    public void initData() {
        initStoreList();
        initContentView();
    }

    private void initContentView() {
        //初始化viewModel
        storeViewModel = ViewModelProviders.of(this).get(StoreViewModel.class);
        // Only a successful response updates the header and replaces storeDetails; a failed one
        // leaves the earlier values in place.
        storeViewModel.getStoreDetailsData().observe(this, new Observer<StoreDetails>() {
            @Override
            public void onChanged(StoreDetails details) {
                if (details!=null&&details.isSuccess()){
                    storeDetails = details;
                    nameText.setText(details.getResult().getName());
                    // Credit is shown with a fixed prefix and suffix, e.g. a credit of 95 gives
                    // 商家信用：95分.
                    creditText.setText("商家信用："+details.getResult().getCredit()+"分");
                    numberText.setText("档口号："+details.getResult().getCustomCode());
                    businessText.setText("主营范围："+details.getResult().getDesc());
                    ImageLoader.loadImage(StoreActivity.this,details.getResult().getImg_url(),storeImage);
                }
            }
        });
        storeViewModel.getStoreListData().observe(this, new Observer<StoreList>() {
            @Override
            public void onChanged(StoreList storeList) {
                if (!ObjectUtils.isEmpty(storeList) && storeList.isSuccess()) {
                    // page 1 replaces the list. Fewer than 10 items ends load-more at once, e.g. 6
                    // items are shown with no further paging, while 10 items leave paging open.
                    if (storeViewModel.page == 1) {
                        storeAdapter.setNewData(storeList.getResult().getItems());
                        storeAdapter.loadMoreComplete();
                        if (storeList.getResult().getItems().size() < 10) {
                            storeAdapter.loadMoreEnd(true);
                        }
                    } else {
                        // Later pages append while they are non-empty; an empty page ends
                        // load-more.
                        if (storeList.getResult().getItems().size() > 0) {
                            storeAdapter.addData(storeList.getResult().getItems());
                            storeAdapter.loadMoreComplete();
                        } else {
                            storeAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    // A null or failed response ends load-more and shows a toast, whatever the
                    // page.
                    storeAdapter.loadMoreEnd();
                    ToastUtil.showShortToast("获取商品列表失败");
                }
            }
        });
        // The starting screen must put the store id under "id" in the intent extras.
        storeId = getIntent().getExtras().getString("id");
        storeViewModel.loadStore(storeId);
    }

    private void initStoreList() {
        storeAdapter = new StoreListAdapter(R.layout.item_store,this);
        rightRecycler.setLayoutManager(new LinearLayoutManager(this));
        rightRecycler.setAdapter(storeAdapter);
        storeAdapter.setLoadMoreView(new LoadMoreFooter());
        storeAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                // The seller is taken from storeDetails, so a tap before the store details have
                // loaded, or after their request failed, adds nothing.
                if (view.getId() == R.id.iv_shopping_cart && storeDetails != null) {
                    // The tapped row's product image gives the drawable that flies, and the
                    // animation ends at the checkout button cartText.
                    ImageView img = (ImageView) storeAdapter.getViewByPosition(rightRecycler, position, R.id.iv_merchandise);
                    Drawable drawable = img.getDrawable();
                    StoreList.ResultBean.ItemsBean item = storeAdapter.getData().get(position);
                    //加入购物车
                    AddShoppingCart addShoppingCart = new AddShoppingCart();
                    addShoppingCart.setSku(item.getSku());
                    addShoppingCart.setImgUrl(item.getImageUrl());
                    addShoppingCart.setImages(item.getImages());
                    addShoppingCart.setProduct(item.getProductBean());
                    //转换为profile作为卖家信息
                    NewBaseEntity.ProfileBean profile=new NewBaseEntity.ProfileBean();
                    StoreDetails.ResultBean result = storeDetails.getResult();
                    profile.setClient_id(result.getClient_id());
                    profile.setContacts(result.getContacts());
                    profile.setCredit(result.getCredit());
                    profile.setCustomCode(result.getCustomCode());
                    profile.setDesc(result.getDesc());
                    profile.setId(result.getId());
                    profile.setImg_url(result.getImg_url());
                    profile.setKey(result.getKey());
                    profile.setMarketId(result.getMarketId());
                    profile.setMercid(result.getMercid());
                    profile.setName(result.getName());
                    profile.setOrgno(result.getOrgno());
                    profile.setOwner(result.getOwner());
                    profile.setUid(result.getUid());
                    profile.setType(result.getType());
                    profile.setTrmno(result.getTrmno());
                    profile.setTel(result.getTel());
                    addShoppingCart.setSeller(profile);
                    // Unlike the animation, the cart request is sent first, before the animation
                    // starts.
                    ShoppingCartApi.addToCart(addShoppingCart);
                    //加入购物车动画
                    if (cartAnimation == null) {
                        cartAnimation = new FlyToCartAnimator();
                        cartAnimation.startAnimation(StoreActivity.this, drawable, cartText, img);
                    } else {
                        cartAnimation.startAnimation(StoreActivity.this, drawable, cartText, img);
                    }
                }
            }
        });
        // Scrolling to the end calls loadStoreList with the stored id, and the list observer above
        // handles the result.
        storeAdapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载更多商品列表
                storeViewModel.loadStoreList(storeId);
            }
        }, rightRecycler);
    }

    @Override
    public void initListener() {
        finishImage.setOnClickListener(this);
        seekLayout.setOnClickListener(this);
        cartText.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store;
    }

    /**
     * Counts cart refresh events received while this screen exists. It starts at 0 for each new
     * screen and never reads the cart's contents.
     */
    int cartCount = 0;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Only the refresh_shoppiong_cart string counts, and each event adds 1, so after two
        // events the button reads 去购物车结算（2）.
        if (msg.equals(getResString(R.string.refresh_shoppiong_cart))) {
            cartCount++;
            cartText.setText("去购物车结算（" + cartCount + "）");
        }
    }

    private FlyToCartAnimator cartAnimation;
    /**
     * Last successful store details; stays null until one arrives.
     */
    StoreDetails storeDetails;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ll_seek:
                // The search bar opens SeekActivity.
                statusHelper.startActivity(SeekActivity.class, null);
                break;
            case R.id.tv_to_shopping_cart:
                //跳转购物车
                EventBus.getDefault().post("购物车");
                ActivityStack.openMain(this);
                finish();
                break;
        }
    }
}
