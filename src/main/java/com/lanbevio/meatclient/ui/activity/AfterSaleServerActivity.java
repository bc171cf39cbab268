/*
 * Shows the screen for choosing an after-sale service: a list backed by OrderDetailsAdapter and a
 * row that opens ApplyForRefundActivity.
 */
package com.lanbevio.meatclient.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.OrderDetailsAdapter;

public class AfterSaleServerActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView moneyText;
    private RelativeLayout applyRefundLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_after_sale_server;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        moneyText = findViewById(R.id.tv_money);
        applyRefundLayout = findViewById(R.id.rl_apply_for_refund);
    }

    @Override
    public void initListener() {
        // Passing this requires the activity to be a View.OnClickListener; onClick below routes
        // clicks by view id.
        applyRefundLayout.setOnClickListener(this);
    }


    @Override
    public void initData() {
        showTitle("选择售后服务");
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives only the context; nothing in this activity hands it any data.
        OrderDetailsAdapter adapter = new OrderDetailsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.rl_apply_for_refund){
            // Opens the refund form with a null bundle, so no extras are passed.
            statusHelper.startActivity(ApplyForRefundActivity.class,null);
        }
    }

}
