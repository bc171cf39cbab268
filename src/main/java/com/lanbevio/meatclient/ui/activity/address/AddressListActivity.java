/*
 * Shows the user's saved delivery addresses and lets them add, edit, delete or, when started with
 * a nonzero "type" extra, pick one. The list comes from AddressViewModel's LiveData. Add and edit
 * open AddOrEditAddressActivity with the addType or editType constant, and that screen's success
 * strings come back through onEvent to trigger another getAddressList call. In pick mode a tapped
 * row's bean is posted on the event bus and the screen closes.
 */
package com.lanbevio.meatclient.ui.activity.address;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.Address;
import com.lanbevio.meatclient.entity.httpEntity.BaseNet;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseAdapter;
import unnamed.LogUtils;
import unnamed.AddressViewModel;
import unnamed.AddressAdapter;
import unnamed.ActivityStack;
import unnamed.EventBusHelper;
import unnamed.ToastUtil;
import unnamed.ObjectUtils;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

/**
 * 收货地址管理（列表）
 */

public class AddressListActivity extends BaseActivity {

    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private RelativeLayout mainLayout;
    private LinearLayout emptyLayout;
    private AddressAdapter adapter;
    private TextView addAddressButton;
    private TextView emptyAddButton;
    private AddressViewModel viewModel;
    /**
     * 0 when there are no extras or no "type" key; any other value turns row taps into a pick.
     */
    private int selectMode;//选择模式
    /**
     * Shared with AddOrEditAddressActivity through the "type" extra: that screen submits as add
     * only for addType (2) and as modify for anything else.
     */
    public static int editType = 1;
    public static int addType = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_list;
    }

    /**
     * Reacts only to the two resource strings AddOrEditAddressActivity posts and ignores other
     * String events; it uses the viewModel created in observeResults.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if (message.equals(getResString(R.string.address_add_success))) {
            //添加地址成功，重新刷新列表
            viewModel.getAddressList();
        } else if (message.equals(getResString(R.string.address_modifi_success))) {
            //修改地址成功，重新刷新列表
            viewModel.getAddressList();
        }
    }

    @Override
    public void initView() {
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_not_data);
        addAddressButton = (TextView) findViewById(R.id.tv_add_address);
        emptyAddButton = (TextView) findViewById(R.id.tv_empty_add_address);
    }

    @Override
    public void initData() {
        showTitle("收货地址");
        // Nested scrolling is turned off on both views so the list moves with the outer
        // NestedScrollView rather than scrolling on its own.
        scrollView.setNestedScrollingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter must exist before observeResults, since the list observer writes rows into
        // it.
        initAdapter();
        observeResults();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectMode = extras.getInt("type");
        }
    }

    private void observeResults() {
        viewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        //获取用户地址列表
        viewModel.getAddressList().observe(this, new Observer<Address>() {
            @Override
            public void onChanged(Address addressBean) {
                try {
                    // The empty background shows when the response is missing, unsuccessful or has
                    // no rows. An exception, such as a null result list, is only logged and leaves
                    // the views as they were.
                    if (!ObjectUtils.isEmpty(addressBean) && addressBean.isSuccess() && addressBean.getResult().size() > 0) {
                        //有地址列表隐藏背景图
                        emptyLayout.setVisibility(View.GONE);
                        List<Address.ResultBean> result = addressBean.getResult();
                        if (result.size() > 0) {
                            adapter.setNewData(result);
                        } else {
                            //表示没有地址列表 显示背景图
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //表示没有地址列表 显示背景图
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    LogUtils.d(tag, e.toString());
                }

            }
        });
        //删除地址列表
        viewModel.getDeleteResult().observe(this, new Observer<BaseNet>() {
            @Override
            public void onChanged(BaseNet baseNet) {
                if (baseNet.isSuccess()) {
                    ToastUtil.showShortToast("删除成功");
                } else {
                    ToastUtil.showShortToast("删除失败");
                }
            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(R.layout.item_add_address, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter clickedAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.content:
                        //选择模式下把选中的地址发送出去
                        if (selectMode != 0) {
                            // The chosen bean itself is posted as the event and this screen
                            // closes; with selectMode 0 a row tap does nothing.
                            EventBusHelper.post(adapter.getData().get(position));
                            ActivityStack.finishCurrent();
                        }
                        break;
                    case R.id.iv_edit:
                        //编辑地址
                        TextView tvLogin = (TextView) adapter.getViewByPosition(recyclerView, position, R.id.tv_login);
                        TextView tvPhone = (TextView) adapter.getViewByPosition(recyclerView, position, R.id.tv_phone);
                        TextView tvAddressDetails = (TextView) adapter.getViewByPosition(recyclerView, position, R.id.tv_address_details);
                        TextView tvLable = (TextView) adapter.getViewByPosition(recyclerView, position, R.id.tv_lable);
                        // The keys "bean" and "type" match what
                        // AddOrEditAddressActivity.readIntentExtras reads; the row shows its
                        // changes after that screen posts its success string and the list reloads.
                        Address.ResultBean bean = adapter.getData().get(position);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bean", bean);
                        bundle.putInt("type", editType);
                        statusHelper.startActivity(AddOrEditAddressActivity.class, bundle);
                        break;
                    case R.id.rl_delete:
                        //删除地址
                        viewModel.deleteAddress(adapter.getData().get(position).getId());
                        // The row is removed locally as soon as the request is sent, without
                        // waiting for the delete result, which only shows a toast.
                        adapter.remove(position);
                        // With one row left, the whole list is redrawn instead of relying on the
                        // single-item removal.
                        if (adapter.getData().size() == 1) {
                            adapter.notifyDataSetChanged();
                        }
                        //如果列表没有值显示无数据背景图
                        // The empty background is only turned back on here. The list observer
                        // hides it when a non-empty list arrives.
                        if (adapter.getData().size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void loadData() {
    }

    @Override
    public void initListener() {
        addAddressButton.setOnClickListener(this);
        emptyAddButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_address:
            case R.id.tv_empty_add_address:
                //添加收货地址
                Bundle bundle = new Bundle();
                // addType makes AddOrEditAddressActivity submit a new address; the list reloads
                // when its success string arrives in onEvent.
                bundle.putInt("type", addType);
                statusHelper.startActivity(AddOrEditAddressActivity.class, bundle);
                break;
        }
    }
}
