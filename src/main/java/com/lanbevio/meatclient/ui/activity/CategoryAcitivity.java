/*
 * Lists the products of one category from SearchViewModel and loads further pages through a
 * SmartRefreshLayout footer. The category comes from the "type" extra. initViewModel starts the
 * first search, and the footer's load-more listener requests every later page with the same type.
 * A single observer handles all results and uses viewModel.page to tell the first page from later
 * ones: the first page sets the list, a header and the empty view, while later pages append rows
 * or end loading. Taps open a store or a product's details, and the toolbar icons close the
 * screen, search, scan or go home.
 */
package com.lanbevio.meatclient.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.SeekProduct;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.ActivityNavigator;
import unnamed.BaseAdapter;
import unnamed.EventBusHelper;
import unnamed.LoadMoreFooter;
import unnamed.ObjectUtils;
import androidx.lifecycle.Observer;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import unnamed.SearchProductAdapter;
import unnamed.SearchViewModel;
import unnamed.ToastUtil;
import androidx.lifecycle.ViewModelProviders;

public class CategoryAcitivity extends BaseActivity {

    private LinearLayout headLayout;
    private LinearLayout seekLayout;
    private ImageView scanIcon;
    private RecyclerView recyclerView;
    private SearchProductAdapter adapter;
    private SearchViewModel viewModel;
    private SmartRefreshLayout refreshLayout;
    private ImageView finishIcon;
    /**
     * Category passed to searchByCategory; it is 0 when the intent has no "type" extra.
     */
    private int type;
    private LinearLayout noDataLayout;
    private TextView toHomeText;
    private View bottomView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    public void initView() {
        headLayout = findViewById(R.id.ll_head);
        seekLayout = findViewById(R.id.ll_seek);
        scanIcon = findViewById(R.id.iv_scan);
        recyclerView = findViewById(R.id.recyclerView);
        finishIcon = findViewById(R.id.iv_finish);
        noDataLayout = findViewById(R.id.ll_not_data);
        toHomeText = findViewById(R.id.tv_to_home);
        bottomView = findViewById(R.id.v_bottom);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    public void initData() {

        // Order matters. initViewModel uses adapter in its observer and starts the first search, and
        // initRefreshLayout's load-more listener uses the viewModel that initViewModel creates.
        initAdapter();
        initViewModel();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        // Pull-to-refresh is off and only the footer's load-more remains, so nothing on this
        // screen reloads from the first page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Sends the same type every time; no page number is passed from here.
                viewModel.searchByCategory(type);
            }
        });

    }

    private void initViewModel() {
        type = getIntent().getIntExtra("type",0);
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        viewModel.getSearchResult().observe(this, new Observer<SeekProduct>() {
            @Override
            public void onChanged(SeekProduct seekProduct) {
                // A null or unsuccessful result ends loading: the footer is first marked as failed
                // and then set to no more data, so later load-more gestures stop triggering. A
                // toast reports the failure.
                if (ObjectUtils.isNull(seekProduct) || !seekProduct.isSuccess()) {
                    refreshLayout.finishLoadMore(false);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    ToastUtil.showShortToast("获取商品失败");
                    return;
                }
                if (viewModel.page == 1) {
                    // The parent is passed only so the header gets layout parameters, and false
                    // keeps inflate from attaching it because addHeaderView adds it. A new header
                    // is added for every page-1 result.
                    View headView = getLayoutInflater().inflate(R.layout.head_10, (ViewGroup) recyclerView.getParent(), false);
                    adapter.addHeaderView(headView);
                    if (seekProduct.getResult().size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    adapter.setNewData(seekProduct.getResult());
                    adapter.loadMoreComplete();
                    // Example: a first page of 7 products shows those 7 and turns load-more off,
                    // while a first page of 10 leaves load-more on.
                    if (seekProduct.getResult().size() < 10) {
                        refreshLayout.setEnableLoadMore(false);
                    }

                } else {
                    // Example: after a full first page, a second page of 3 products is appended
                    // and the footer finishes normally; a later page of 0 products sets no more
                    // data.
                    if (seekProduct.getResult().size() > 0) {
                        adapter.addData(seekProduct.getResult());
                        refreshLayout.finishLoadMore(true);

                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();

                    }
                }
            }
        });
        viewModel.searchByCategory(type);

    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchProductAdapter(this, bottomView);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(new LoadMoreFooter());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                // Tapping the cart icon does nothing here.
                if (view.getId() == R.id.iv_shopping_cart) {

                } else if (view.getId() == R.id.ll_seller) {
                    // Opens the store of the row's seller, identified by its profile id.
                    ActivityNavigator.openStore(statusHelper, CategoryAcitivity.this.adapter.getData().get(position).getProfileBean().getId());
                }
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                // Copies the row's image, images, product, seller profile and sku into a new
                // NewBaseEntity, which is passed to the details screen together with the product
                // id.
                SeekProduct.ResultBean resultBean = CategoryAcitivity.this.adapter.getData().get(position);
                NewBaseEntity newBaseEntity = new NewBaseEntity();
                newBaseEntity.setImageUrl(resultBean.getImageUrl());
                newBaseEntity.setImags(resultBean.getImags());
                newBaseEntity.setProductBean(resultBean.getProductBean());
                newBaseEntity.setProfileBean(resultBean.getProfileBean());
                newBaseEntity.setSku(resultBean.getSku());
                ActivityNavigator.openMerchandiseDetails(statusHelper,CategoryAcitivity.this.adapter.getData().get(position).getProductBean().getId(), newBaseEntity);
            }
        });
    }

    @Override
    public void initListener() {
        finishIcon.setOnClickListener(this);
        seekLayout.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        toHomeText.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ll_seek:
                statusHelper.startActivity(SeekActivity.class,null);
                break;
            case R.id.iv_scan:
                statusHelper.startActivity(ScanerCodeActivity.class,null);
                break;
            case R.id.tv_to_home:
                // Posts a string event through EventBusHelper, then closes this screen.
                EventBusHelper.post("首页");
                finish();
                break;
        }
    }
}
