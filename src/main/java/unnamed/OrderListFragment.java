/*
 * Shows one paged list of orders, filtered by the type passed to newInstance and backed by an
 * OrderManageViewModel whose LiveData feeds the adapter. Loading starts in lazyLoad: it wires up
 * the adapter and, when online, calls reloadOrders to reset the page and fetch. Scrolling to the
 * end calls loadNextPage, and each response goes through showOrders, which replaces or appends
 * rows and stops paging after a short page. Row buttons open other screens, cancel an order, or
 * re-add its items to the cart. Lists of different types keep in step through EventBus string
 * events: a cancellation in one list posts an event that makes the other kind of list reload.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.BaseNet;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.OrderManage;
import com.lanbevio.meatclient.ui.activity.AfterSaleServerActivity;
import com.lanbevio.meatclient.ui.activity.ExpressDeliveryActivity;
import com.lanbevio.meatclient.ui.activity.OrderDetailsActivity;
import com.lanbevio.meatclient.ui.activity.OrderManageActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private OrderManageAdapter2 adapter;
    private int type;
    private OrderManageViewModel viewModel;
    private LoadingDialog loadingDialog;
    private LinearLayout notNetworkLayout;
    private RelativeLayout mainLayout;
    Handler handler = new Handler();
    /**
     * Row of the latest cancel tap. The cancel observer reads it when the result arrives, so a
     * second tap before then overwrites it.
     */
    int currentPosition = 0;
    private LinearLayout noDataLayout;

    /**
     * eventBus 会触发刷新状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(String event) {
        // A cancellation in a filtered list posts cancel_order_success, which reloads only the
        // all-orders list. A cancellation in the all-orders list posts all_order_refres, which
        // reloads only the filtered lists. No list reloads itself on its own event.
        if ((event.equals(resString(R.string.cancel_order_success)) && type == OrderManageActivity.TYPE_ALL) || (event.equals(resString(R.string.all_order_refres)) && type != OrderManageActivity.TYPE_ALL)) reloadOrders();
        // refresh_all_order reloads every list, whatever its type.
        if (event.equals(resString(R.string.refresh_all_order))) reloadOrders();
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // setupAdapter relies on initData having already created adapter and viewModel.
        setupAdapter();
    }

    public static OrderListFragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // The type travels in the arguments Bundle, so the value survives fragment recreation.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_manage;
    }

    @Override
    protected void initViews() {
        // The RecyclerView id is taken from the com.luck.picture.lib R class, not from the app's
        // own R.
        recyclerView = rootView.findViewById(com.luck.picture.lib.R.id.recyclerView);
        mainLayout = rootView.findViewById(R.id.ll_main);
        notNetworkLayout = rootView.findViewById(R.id.ll_not_network);
        noDataLayout = rootView.findViewById(R.id.ll_not_data);
    }

    @Override
    protected void initData() {
        loadingDialog = createLoadingDialog();
        adapter = new OrderManageAdapter2(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        // getArguments is non-null only when the fragment was built through newInstance or was
        // otherwise given arguments.
        type = getArguments().getInt("type");
        viewModel = ViewModelProviders.of(this).get(OrderManageViewModel.class);
        viewModel.getOrderManage().observe(this, new Observer<OrderManage>() {
            @Override
            public void onChanged(OrderManage ordersEntity) {
                // Every response closes the dialog and hides the no-network view, including an
                // empty response.
                loadingDialog.dismiss();
                notNetworkLayout.setVisibility(View.GONE);
                if (!ObjectUtils.isEmpty(ordersEntity)) {
                    // The response replaces the list only when viewModel.page equals 1 at the
                    // moment it arrives; otherwise it is appended.
                    showOrders(viewModel.page == 1, ordersEntity.getResult());
                    // Re-enables the load-more trigger that reloadOrders switched off.
                    adapter.setEnableLoadMore(true);
                } else noDataLayout.setVisibility(View.VISIBLE);
            }
        });
        viewModel.getCancelResult().observe(this, new Observer<BaseNet>() {
            @Override
            public void onChanged(BaseNet result) {
                if (!ObjectUtils.isEmpty(result) && result.isSuccess()) {
                    ToastUtil.showShortToast(resString(R.string.cancel_order_success));
                    // In the all-orders list the cancelled row stays, with its status set to
                    // TYPE_AFTER_SALE. In a filtered list the row is removed.
                    if (type == OrderManageActivity.TYPE_ALL) {
                        OrderManage.ResultBean bean = adapter.getData().get(currentPosition);
                        bean.setStatus(OrderManageActivity.TYPE_AFTER_SALE);
                        adapter.setData(currentPosition, bean);
                        EventBusHelper.post(resString(R.string.all_order_refres));
                    } else {
                        EventBusHelper.post(resString(R.string.cancel_order_success));
                        adapter.remove(currentPosition);
                    }
                    // Removing the last row brings up the no-data view.
                    if (adapter.getData().size() == 0) noDataLayout.setVisibility(View.VISIBLE);
                } else ToastUtil.showShortToast("取消订单失败");
            }
        });
    }

    private void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);
        // When offline, the first load is skipped; the retry button set up in onNoNetwork starts
        // it later.
        if (NetworkUtils.isConnected()) reloadOrders();
        adapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter baseQuickAdapter, View view, final int position) {
                final OrderManage.ResultBean bean = adapter.getData().get(position);
                int viewId = view.getId();
                if (viewId == R.id.rl_store) ActivityNavigator.openStore(presenter, bean.getSeller().getId());
                else if (viewId == R.id.tv_look_logistics) presenter.startActivity(ExpressDeliveryActivity.class, null); //查看物流
                else if (viewId == R.id.tv_apply_for_after_sales) ToastUtil.showShortToast("门店申请售后"); //门店申请售后
                else if (viewId == R.id.tv_cancel_order) {
                    currentPosition = position;
                    viewModel.cancelOrder(adapter.getData().get(position).get_id()); //取消订单
                } else if (viewId == R.id.tv_add_evaluate) ToastUtil.showShortToast("评价"); //评价
                else if (viewId == R.id.tv_go_pay) { //去付款
                    Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                    intent.putExtra("id", bean.get_id());
                    startActivity(intent);
                } else if (viewId == R.id.tv_on_apply_for_after_sales) presenter.startActivity(AfterSaleServerActivity.class, null); //申请售后服务
                else if (viewId == R.id.tv_again_buy) { //再来一单
                    // Makes one addToCart call per order item, each carrying that item's product
                    // and sku plus the order's seller. No screen opens afterwards.
                    for (int j = 0; j < bean.getItems().size(); j++) {
                        OrderManage.ResultBean.ItemsBean itemsBean = bean.getItems().get(j);
                        NewBaseEntity.SkuBean sku = itemsBean.getSku();
                        AddShoppingCart addShoppingCart = new AddShoppingCart();
                        addShoppingCart.setProduct(itemsBean.getProduct());
                        addShoppingCart.setSku(sku);
                        addShoppingCart.setSeller(bean.getSeller());
                        ShoppingCartApi.addToCart(addShoppingCart);
                    }
                }
            }
        });
    }

    /**
     * 刷新数据,加载数据调用
     */
    private void reloadOrders() {
        // The page is reset and load-more is turned off, so the scroll listener cannot request a
        // next page while the first page is loading.
        viewModel.page = 0;
        adapter.setEnableLoadMore(false);
        viewModel.loadOrders(type);
    }

    private void loadNextPage() {
        // The page counter is left untouched here; any paging advance happens inside the
        // ViewModel.
        viewModel.loadOrders(type);
    }

    /**
     * 显示订单信息
     */
    private void showOrders(boolean isFirstPage, List<OrderManage.ResultBean> resultBeans) {
        // A null list counts as zero rows.
        int size = resultBeans == null ? 0 : resultBeans.size();
        if (isFirstPage) {
            // An empty first page shows the no-data view but still clears the adapter; any other
            // first page hides it.
            noDataLayout.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            adapter.setNewData(resultBeans);
        } else if (size > 0) adapter.addData(resultBeans);
        // Ten rows count as a full page. For example, 7 rows call loadMoreEnd and stop further
        // requests, while 10 rows call loadMoreComplete so the next page can be requested.
        if (size < 10) adapter.loadMoreEnd(true);
        else adapter.loadMoreComplete();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onNoNetwork() {
        // Only the no-network view is shown; the list behind it keeps its current contents.
        notNetworkLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_load_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isConnected()) {
                    // The dialog appears only when a reload actually starts, and the orders
                    // observer closes it.
                    loadingDialog.show();
                    reloadOrders();
                } else ToastUtil.showShortToast(resString(R.string.not_network));
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
