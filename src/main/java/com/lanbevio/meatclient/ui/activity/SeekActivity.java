/*
 * Runs a product search screen with two states: a recommendation view and a result view. The
 * recommendation view holds search history tags, hot market tags and a most-searched product list;
 * the result view holds paged results. initData does its work in this order: it loads saved
 * history, builds the adapters, hooks the text watcher, registers LiveData observers on
 * MarketsViewModel and SearchViewModel, and sets up the load-more footer. Tapping a tag or the
 * search icon goes through search(). search() switches to the result view, stores the keyword in
 * the keyword field, restarts paging and appends the keyword to the history saved in preferences.
 * Load-more requests reuse that stored keyword, and the search-result observer uses
 * searchViewModel.page to decide whether to replace or append rows.
 */
package com.lanbevio.meatclient.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.Markets;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.SeekProduct;
import com.lanbevio.meatclient.entity.httpEntity.belike;
import com.lanbevio.meatclient.ui.base.BaseActivity;
import com.zyp.mylibrary.widget.FlowLayout;

import java.util.List;

import unnamed.BaseAdapter;
import unnamed.ActivityNavigator;
import unnamed.DensityUtils;
import unnamed.EventBusHelper;
import unnamed.FlyToCartAnimator;
import unnamed.LoadMoreFooter;
import unnamed.MarketsViewModel;
import unnamed.ObjectUtils;
import androidx.lifecycle.Observer;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import unnamed.PrefsUtil;
import unnamed.RecommendProductAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.SearchViewModel;
import unnamed.SeekProductAdapter;
import unnamed.ShoppingCartApi;
import unnamed.ToastUtil;
import androidx.lifecycle.ViewModelProviders;

public class SeekActivity extends BaseActivity {
    //历史记录
    private FlowLayout historyFlow;
    //热门商品
    private FlowLayout hotSeekFlow;
    private SeekProductAdapter seekAdapter;
    private SearchViewModel searchViewModel;

    private EditText searchEdit;
    private ImageView seekImage;
    private TextView cancelText;
    private RecyclerView beLikeRecycler;
    private RecommendProductAdapter beLikeAdapter;

    private RecyclerView seekRecycler;

    /**
     * seekLayout and recommendScroll are toggled as a pair: search() shows seekLayout and hides
     * recommendScroll, and emptying the search box does the reverse.
     */
    private RelativeLayout seekLayout;

    private NestedScrollView recommendScroll;
    private ImageView cleanImage;
    private TextView cleanHistoryText;
    private ImageView cleanHistoryImage;
    private TextView seekTitle;
    private MarketsViewModel marketsViewModel;
    private LinearLayout beLikeLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout historyFlowLayoutContainer;
    private TextView toHomeText;
    private View bottomView;
    private RelativeLayout hotLayout;
    private RelativeLayout hotHeadLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout notDataLayout;

    @Override
    public void initView() {
        historyFlow = findViewById(R.id.fl_history);
        hotSeekFlow = findViewById(R.id.fl_hot_seek);
        searchEdit = findViewById(R.id.ed_seek);
        seekImage = findViewById(R.id.iv_seek);
        cancelText = findViewById(R.id.tv_cancel);
        beLikeRecycler = findViewById(R.id.rv_be_like);
        seekRecycler = findViewById(R.id.rv_seek);
        seekLayout = findViewById(R.id.ll_seek);
        recommendScroll = findViewById(R.id.ns_recommend);
        cleanImage = findViewById(R.id.iv_clrean);
        cleanHistoryText = findViewById(R.id.tv_clrean_history);
        cleanHistoryImage = findViewById(R.id.iv_clrean_history);
        seekTitle = findViewById(R.id.tv_seek_title);
        beLikeLayout = findViewById(R.id.ll_belike);
        historyLayout = findViewById(R.id.rl_history);
        historyFlowLayoutContainer = findViewById(R.id.rl_history_fowLayout);
        notDataLayout = findViewById(R.id.ll_not_data);
        toHomeText = findViewById(R.id.tv_to_home);
        bottomView = findViewById(R.id.v_bottom);
        hotLayout = findViewById(R.id.rl_hot);
        hotHeadLayout = findViewById(R.id.rl_hot_head);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    public void initData() {
        keywordCount = hotKeywords.length;
        loadHistory();
        // The adapters must exist before observeViewModels registers observers, because an observer can be
        // called as soon as it is registered if its data is already present.
        initRecyclers();
        bindSearchWatcher();
        observeViewModels();
        initContentView();
    }

    private void initContentView() {

        // Pull-to-refresh is turned off, so the refresh layout is used only for its load-more
        // footer.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Load-more searches with the keyword saved by the last search(), not the current text in
        // the box, so editing the box without searching still pages the earlier results.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                searchViewModel.searchByTerms(keyword);
            }
        });
    }

    private void observeViewModels() {
        // The loading dialog shown here is dismissed only by the getMessageData observer below.
        loadingDialog.show();
        //初始化viewModel
        marketsViewModel = ViewModelProviders.of(this).get(MarketsViewModel.class);
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // The most-searched list and its section are shown only for a successful, non-empty
        // response; any other response leaves their visibility unchanged.
        marketsViewModel.getMostSearch().observe(this, new Observer<belike>() {
            @Override
            public void onChanged(belike mostSearched) {
                if (!ObjectUtils.isEmpty(mostSearched)) {
                    if (mostSearched.isSuccess() && mostSearched.getResult().size() > 0) {
                        beLikeAdapter.setNewData(mostSearched.getResult());
                        beLikeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        marketsViewModel.getMessageData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                //完成后的操作
                loadingDialog.dismiss();
            }
        });

        marketsViewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                //失败的操作
            }
        });
        marketsViewModel.getMarkets().observe(this, new Observer<Markets>() {
            @Override
            public void onChanged(Markets markets) {
                addHotMarkets(markets);
            }
        });

        // A null or failed response is handled in the else branch; a successful one is split by
        // page into a first-page replace or a later-page append.
        searchViewModel.getSearchResult().observe(this, new Observer<SeekProduct>() {
            @Override
            public void onChanged(SeekProduct seekProduct) {
                if (!ObjectUtils.isEmpty(seekProduct) && seekProduct.isSuccess()) {
                    // page 1 marks the first page for the current keyword; search() sets page to 0
                    // just before requesting.
                    if (searchViewModel.page == 1) {
                        List<SeekProduct.ResultBean> result = seekProduct.getResult();
                        if (result.size()==0) {
                            notDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            notDataLayout.setVisibility(View.GONE);

                        }
                        seekAdapter.setNewData(result);
                        // The title counts only the rows in this first response, e.g. 7 rows give
                        // 为您搜索到7件商品.
                        seekTitle.setText("为您搜索到" + seekProduct.getResult().size() + "件商品");
                        if (seekProduct.getResult().size() == 0) {
                            notDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            notDataLayout.setVisibility(View.GONE);
                        }
                        seekAdapter.setNewData(seekProduct.getResult());
                        seekAdapter.loadMoreComplete();
                        // Load-more is re-enabled and the no-more-data state cleared for each
                        // first page, so an ended previous search does not block paging of the new
                        // one.
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                        // A first page with fewer than 10 rows is taken as the whole result set: 7
                        // rows turn load-more off, while exactly 10 rows leave it on.
                        if (seekProduct.getResult().size() < 10) {
                            refreshLayout.setEnableLoadMore(false);
                        }

                    } else {
                        // On later pages a non-empty response is appended and the footer finishes
                        // normally; an empty one ends paging with the no-more-data footer.
                        if (seekProduct.getResult().size() > 0) {
                            seekAdapter.addData(seekProduct.getResult());
                            refreshLayout.finishLoadMore(true);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // A null or failed response, on any page, shows the empty-state layout, leaves
                    // the footer in the no-more-data state and shows a toast.
                    notDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.finishLoadMore(false);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    ToastUtil.showShortToast("获取商品失败");
                }
            }
        });
    }

    /**
     * 热门标签
     */
    String[] hotKeywords = new String[]{"水果", "蔬菜", "白菜", "小番茄", "西洋菜", "冰糖玉米", "蒜头"};

    /**
     * 加载历史数据
     */
    private void loadHistory() {
        // History is one comma-joined string that starts with a comma, e.g. ",水果,蔬菜" after two
        // searches.
        String history = PrefsUtil.getString(this, PrefsUtil.seekHistoryKey, "");
        String[] keywords = history.split(",");
        // "".split(",") gives one empty element, not zero, so the isEmpty check is what hides the
        // history section when nothing is saved.
        if (history.isEmpty() || keywords.length == 0) {
            historyLayout.setVisibility(View.GONE);
            historyFlowLayoutContainer.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyFlowLayoutContainer.setVisibility(View.VISIBLE);
        }

        // Tags are rebuilt from scratch on each call, so saveHistory can call this again without
        // duplicating tags.
        historyFlow.removeAllViews();
        int length = keywords.length;
        // Walking backwards puts the newest keyword first: for ",水果,蔬菜" the split gives ["", "水果",
        // "蔬菜"], so 蔬菜 and then 水果 are added, and the leading empty entry is skipped.
        for (int i = length - 1; i >= 0; i--) {
            if (!keywords[i].isEmpty()) {
                addHistoryTag(keywords[i]);
            }
        }

    }

    /**
     * Builds one history tag: single-line text 30dp high, with 10dp side margins and 13dp side
     * padding, each size converted to pixels by DensityUtils.
     */
    private void addHistoryTag(String historyKeyword) {
        int height = DensityUtils.dp2px(this, 30);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        marginLayoutParams.setMargins(DensityUtils.dp2px(this, 10), 0, DensityUtils.dp2px(this, 10), 0);
        TextView historyText = new TextView(this);
        historyText.setPadding(DensityUtils.dp2px(this, 13), 0, DensityUtils.dp2px(this, 13), 0);
        historyText.setTextColor(Color.parseColor("#000000"));
        historyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        historyText.setText(historyKeyword);
        historyText.setGravity(Gravity.CENTER_VERTICAL);
        historyText.setLines(1);
        historyText.setBackgroundResource(R.drawable.background_item_flow);
        // Tapping a tag puts its text in the search box, moves the cursor to the end and runs a
        // full search; that search re-saves history only when the keyword is not already stored.
        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText(historyText.getText().toString());
                searchEdit.setSelection(historyText.getText().toString().length());
                search();
            }
        });
        historyFlow.addView(historyText, marginLayoutParams);
    }

    int keywordCount;

    private void bindSearchWatcher() {
        // Only afterTextChanged acts. Typing never starts a search: non-empty text shows the clear
        // button, and emptying the box hides it and returns to the recommendation view.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    cleanImage.setVisibility(View.VISIBLE);
                } else {
                    cleanImage.setVisibility(View.GONE);
                    recommendScroll.setVisibility(View.VISIBLE);
                    seekLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRecyclers() {
        // Nested scrolling is off on both lists, so they do not scroll on their own inside their
        // enclosing scroll container.
        beLikeRecycler.setLayoutManager(new LinearLayoutManager(this));
        beLikeRecycler.setNestedScrollingEnabled(false);
        beLikeAdapter = new RecommendProductAdapter(R.layout.item_be_like);
        beLikeRecycler.setAdapter(beLikeAdapter);
        // The product details screen receives the product id and a NewBaseEntity copied field by
        // field from the tapped row, opened through statusHelper.
        beLikeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                belike.ResultBean resultBean = beLikeAdapter.getData().get(position);
                String productId = resultBean.getProduct().getId();
                NewBaseEntity newBaseEntity = new NewBaseEntity();
                newBaseEntity.setImageUrl(resultBean.getImgUrl());
                newBaseEntity.setImags(resultBean.getImages());
                newBaseEntity.setProductBean(resultBean.getProduct());
                newBaseEntity.setProfileBean(resultBean.getProfile());
                newBaseEntity.setSku(resultBean.getSku());
                ActivityNavigator.openMerchandiseDetails(statusHelper, productId, newBaseEntity);
            }
        });
        beLikeAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                // Only the cart icon in a row reacts. The row's product image flies toward
                // bottomView, then the product, sku, images and seller profile are sent to the
                // cart.
                if (view.getId() == R.id.iv_shopping_cart) {
                    ImageView img = (ImageView) beLikeAdapter.getViewByPosition(beLikeRecycler, position, R.id.iv_product);
                    Drawable drawable = img.getDrawable();
                    //加入购物车动画
                    if (cartAnimation == null) {
                        cartAnimation = new FlyToCartAnimator();
                        cartAnimation.startAnimation(SeekActivity.this, drawable, bottomView, img);
                    } else {
                        cartAnimation.startAnimation(SeekActivity.this, drawable, bottomView, img);

                    }
                    //加入购物车
                    belike.ResultBean resultBean = beLikeAdapter.getData().get(position);
                    AddShoppingCart addShoppingCart = new AddShoppingCart();
                    addShoppingCart.setProduct(resultBean.getProduct());
                    addShoppingCart.setSku(resultBean.getSku());
                    addShoppingCart.setImages(resultBean.getImages());
                    addShoppingCart.setImgUrl(resultBean.getImgUrl());
                    addShoppingCart.setSeller(resultBean.getProfile());
                    ShoppingCartApi.addToCart(addShoppingCart);
                }
            }
        });
        seekRecycler.setLayoutManager(new LinearLayoutManager(this));
        seekRecycler.setNestedScrollingEnabled(false);
        seekAdapter = new SeekProductAdapter(R.layout.item_seek, this, bottomView);
        seekRecycler.setAdapter(seekAdapter);
        seekAdapter.setLoadMoreView(new LoadMoreFooter());
        // Same hand-off to product details as the most-searched list, built from a search-result
        // row instead.
        seekAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                SeekProduct.ResultBean resultBean = seekAdapter.getData().get(position);
                NewBaseEntity newBaseEntity = new NewBaseEntity();
                newBaseEntity.setImageUrl(resultBean.getImageUrl());
                newBaseEntity.setImags(resultBean.getImags());
                newBaseEntity.setProductBean(resultBean.getProductBean());
                newBaseEntity.setProfileBean(resultBean.getProfileBean());
                newBaseEntity.setSku(resultBean.getSku());
                String productId = seekAdapter.getData().get(position).getProductBean().getId();
                ActivityNavigator.openMerchandiseDetails(statusHelper, productId, newBaseEntity);
            }
        });
    }

    //添加热门市场
    private void addHotMarkets(Markets markets) {
        // A failed, null or empty market list hides both the hot section and its header and adds
        // no tags.
        if (!markets.isSuccess() || ObjectUtils.isEmpty(markets.getResult()) || markets.getResult().size() == 0) {
            hotLayout.setVisibility(View.GONE);
            hotHeadLayout.setVisibility(View.GONE);
            return;
        }
        // Adds one tag per market name, styled like the history tags; the tags are appended to
        // hotSeekFlow without removing earlier ones.
        for (int i = 0; i < markets.getResult().size(); i++) {
            int height = DensityUtils.dp2px(this, 30);
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            marginLayoutParams.setMargins(DensityUtils.dp2px(this, 10), 0, DensityUtils.dp2px(this, 10), 0);
            TextView hotText = new TextView(this);
            hotText.setPadding(DensityUtils.dp2px(this, 13), 0, DensityUtils.dp2px(this, 13), 0);
            hotText.setTextColor(Color.parseColor("#000000"));
            hotText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            hotText.setText(markets.getResult().get(i));
            hotText.setGravity(Gravity.CENTER_VERTICAL);
            hotText.setLines(1);
            hotText.setBackgroundResource(R.drawable.background_item_flow);
            // Tapping a hot tag searches the same way a history tag does, so the market name is
            // also saved to history.
            hotText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchEdit.setText(hotText.getText().toString());
                    searchEdit.setSelection(hotText.getText().toString().length());
                    search();
                }
            });
            hotSeekFlow.addView(hotText, marginLayoutParams);
        }
    }

    /**
     * Keyword of the last search(); load-more pages reuse it.
     */
    String keyword = "";

    @Override
    public void initListener() {
        // These views share this activity's onClick, which chooses the action by view id.
        cancelText.setOnClickListener(this);
        seekImage.setOnClickListener(this);
        cleanImage.setOnClickListener(this);
        cleanHistoryText.setOnClickListener(this);
        cleanHistoryImage.setOnClickListener(this);
        toHomeText.setOnClickListener(this);

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing resets the box to grey text and the plain search icon; setText("") also
            // fires the text watcher, which applies the same view switch.
            case R.id.iv_clrean:
                searchEdit.clearFocus();
                searchEdit.setText("");
                searchEdit.setTextColor(getResources().getColor(R.color.c9));
                seekImage.setImageResource(R.drawable.iv_address_seek);
                cleanImage.setVisibility(View.GONE);
                recommendScroll.setVisibility(View.VISIBLE);
                seekLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_seek:
                // An empty box searches with the hint text as the keyword, and that hint text is
                // then saved to history like any typed keyword.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    searchEdit.setText(searchEdit.getHint().toString());
                }
                search();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            // Clearing empties both the tags and the stored string, so a later loadHistory shows
            // nothing until the next search is saved.
            case R.id.tv_clrean_history:
                ToastUtil.showShortToast("清除历史数据");
                historyFlow.removeAllViews();
                historyLayout.setVisibility(View.GONE);
                historyFlowLayoutContainer.setVisibility(View.GONE);
                PrefsUtil.putString(this, PrefsUtil.seekHistoryKey, "");
                break;
            case R.id.tv_to_home:
                // Posts the string 首页 through EventBusHelper, then closes this screen.
                EventBusHelper.post("首页");
                finish();
                break;
        }
    }

    private void search() {
        // Switches to the result view, highlights the icon and the text in the search colour, and
        // captures the keyword before requesting.
        searchEdit.setSelection(searchEdit.getText().toString().length());
        seekImage.setImageResource(R.drawable.iv_address_seek_pressed);
        searchEdit.setTextColor(Color.parseColor("#16B28F"));
        recommendScroll.setVisibility(View.GONE);
        seekLayout.setVisibility(View.VISIBLE);
        keyword = searchEdit.getText().toString();
        // page goes back to 0 before the request, so a new keyword starts its own paging; the
        // result observer then treats a response with page 1 as a first page.
        searchViewModel.page = 0;
        searchViewModel.searchByTerms(keyword);
        // History is saved after the request has been sent.
        saveHistory();
    }

    /**
     * 保存历史记录
     */
    private void saveHistory() {
        String history = PrefsUtil.getString(this, PrefsUtil.seekHistoryKey, "");

        // Matching is against whole entries, so a keyword that is only part of a saved entry is
        // still saved. A comma in the keyword splits it into separate tags on reload.
        if (!(history + ",").contains("," + searchEdit.getText().toString() + ",")) {
            // New keywords are appended at the end of the string; loadHistory reverses the order
            // so they appear first.
            history += "," + searchEdit.getText().toString();
            PrefsUtil.putString(this, PrefsUtil.seekHistoryKey, history);
            historyFlowLayoutContainer.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            //刷新历史记录
            loadHistory();
        }
    }

    private FlyToCartAnimator cartAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_seek;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
