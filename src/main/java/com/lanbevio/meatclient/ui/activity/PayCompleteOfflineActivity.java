/*
 * Completion screen for an offline payment. It shows the paid price from the "price" extra under
 * an order-details title and fills a vertical list with item_merchandis rows. Its home and
 * order-list buttons behave like those of PayCompleteActivity. Unlike that screen, it leaves the
 * stored shopping cart untouched.
 */
package com.lanbevio.meatclient.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityStack;
import unnamed.EmptyStringAdapter;

/**
 * 支付完成
 */
public class PayCompleteOfflineActivity extends BaseActivity {

    private TextView tvStoreName,  tvAfterSales,  tvMoney, tvPrice, tvHome, tvOrder;
    private RecyclerView recyclerView;

    @Override
    public void initView() {
        tvStoreName = findViewById(R.id.tv_store_name);
        recyclerView = findViewById(R.id.rv);
        tvAfterSales = findViewById(R.id.tv_after_sales);
        tvMoney = findViewById(R.id.tv_money);
        tvPrice = findViewById(R.id.tv_price);
        tvHome = findViewById(R.id.tv_home);
        tvOrder = findViewById(R.id.tv_order);

    }

    @Override
    public void initData() {
        showTitle("订单详情");
        ActivityStack.setup(this);

        Bundle bundle = getIntent().getExtras();
        // getDouble returns 0.0 when the extra is missing, so the text then reads a zero amount.
        double price = bundle.getDouble("price");
        tvPrice.setText("已付款 ¥" + price);

        initContentView();
    }

    private void initContentView() {
        // A LinearLayoutManager with no orientation argument lays rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter inflates item_merchandis for each entry; the loop below supplies the strings
        // "0" and "1", giving the list two rows.
        EmptyStringAdapter adapter = new EmptyStringAdapter(R.layout.item_merchandis, this);
        recyclerView.setAdapter(adapter);

        List<String> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            items.add(i + "");
        }
        adapter.setData(items);
    }

    @Override
    public void initListener() {
        tvHome.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                finish();
                break;
            case R.id.tv_order:

                // Same exit as the online screen: OrderManageActivity opens on the "all" tab and
                // this screen finishes so Back does not return to it.
                Bundle bundle = new Bundle();
                bundle.putInt("type", OrderManageActivity.TYPE_ALL);
                statusHelper.startActivity(OrderManageActivity.class, bundle);
                finish();
                break;
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_offline_pay_complete;
    }
}
