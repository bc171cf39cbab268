/*
 * Lists after-sale orders in a paged RecyclerView and opens AfterSaleDetailsActivity for a tapped
 * row. Pages come from OrderManageViewModel.loadOrders, and each LiveData result goes to
 * showOrders, which replaces or appends rows and tells the adapter whether more may follow.
 * resetPage sends the first request with load-more switched off, and the observer switches it back
 * on after every result.
 */
package com.lanbevio.meatclient.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.OrderManage;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import java.util.List;

import unnamed.BaseAdapter;
import androidx.lifecycle.Observer;
import unnamed.OrderManageAdapter;
import unnamed.OrderManageViewModel;
import androidx.lifecycle.ViewModelProviders;

public class AfterSaleOrRefundActivity extends BaseActivity {
    /**
     * Status codes shared with AfterSaleDetailsActivity, which compares its "state" extra against
     * them.
     */
    public static int APPROVED_STATE = 1;
    public static int REFUNDED_STATE = 2;
    public static int PENDING_STATE = 3;
    private RecyclerView recyclerView;
    private OrderManageViewModel viewModel;
    private OrderManageAdapter adapter;
    public int pageSize = 10;
    private int pageIndex = 1;
    /**
     * Created during field initialisation on the thread that builds the activity, so the delayed
     * loadMoreEnd runs on that thread's looper.
     */
    Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_after_sale_or_refund;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        showTitle("售后/退款");
        // initViewModel runs before initAdapter because resetPage, which initAdapter calls, uses
        // viewModel.
        initViewModel();
        initAdapter();
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(OrderManageViewModel.class);
        viewModel.getOrderManage().observe(this, new Observer<OrderManage>() {
            @Override
            public void onChanged(OrderManage orderManage) {
                // Whether to replace the rows comes from the view model's own page counter, not
                // from pageIndex.
                showOrders(viewModel.page == 1, orderManage.getResult());
                // Turns load-more back on; resetPage turned it off for the first request.
                adapter.setEnableLoadMore(true);

            }
        });

    }

    private void initAdapter() {
        adapter = new OrderManageAdapter(R.layout.item_after_sale_or_refund, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageIndex counts results received: 1 before any, 3 after two. From then on a
                // load-more request fetches nothing and instead calls adapter.loadMoreEnd() after 1500 ms.
                if (pageIndex == 3) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.loadMoreEnd();
                        }
                    }, 1500);
                } else {
                    loadNextPage();
                }
            }
        }, recyclerView);
        resetPage();
        adapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_details) {
                    // position indexes the adapter's current data list directly.
                    List<OrderManage.ResultBean> data = AfterSaleOrRefundActivity.this.adapter.getData();
                    Intent intent = new Intent(AfterSaleOrRefundActivity.this, AfterSaleDetailsActivity.class);
                    // The details screen reads the row's status under "state".
                    intent.putExtra("state", data.get(position).getStatus());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Restarts the page count and asks for the first page. It runs once at setup, after the
     * load-more listener is attached.
     */
    private void resetPage() {
        pageIndex = 1;
        // Load-more stays off until the observer turns it on again after a result arrives.
        adapter.setEnableLoadMore(false);
        loadNextPage();
    }

    /**
     * The after-sale orders (status TYPE_AFTER_SALE), a page at a time.
     */
    private void loadNextPage() {
        viewModel.loadOrders(OrderManageActivity.TYPE_AFTER_SALE);
    }

    /**
     * 根据页码更新页面数据
     *
     * @param reset true表示刷新数据, false表示加载下一页数据
     */
    private void showOrders(boolean reset, final List<OrderManage.ResultBean> result) {
        // Incremented for every result, even an empty or null one, and this count is what the
        // pageIndex == 3 check in the load-more listener reads.
        pageIndex++;
        int count = result==null?0:result.size();
        if (reset) {
            adapter.setNewData(result);
        } else if (count > 0) {
            // 加载数据
            adapter.addData(result);
        }
        // The 10 matches pageSize. Example: a first result of 10 rows becomes the new data,
        // pageIndex becomes 2 and loadMoreComplete is called; a next result of 4 rows is appended,
        // pageIndex becomes 3 and loadMoreEnd(false) is called. A null result counts as 0 rows.
        if (count < 10) {
            adapter.loadMoreEnd(reset);
        } else {
            adapter.loadMoreComplete();
        }
    }


    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {

    }
}
