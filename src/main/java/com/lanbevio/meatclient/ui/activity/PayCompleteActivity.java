/*
 * Result screen shown after an online payment. It shows the paid amount from the "price" extra and
 * deletes the stored shopping cart from shared preferences. It then offers two exits: finishing
 * back to the previous screen, or opening the order list on its "all" tab.
 */
package com.lanbevio.meatclient.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.ActivityStack;
import unnamed.PrefsUtil;

/**
 * 支付完成
 */
public class PayCompleteActivity extends BaseActivity {

    private TextView tvStoreName, tvAfterSales,  tvMoney, tvPrice, tvHome, tvOrder;

    @Override
    public void initView() {
        tvStoreName = findViewById(R.id.tv_store_name);
        tvAfterSales = findViewById(R.id.tv_after_sales);
        tvMoney = findViewById(R.id.tv_money);
        tvPrice = findViewById(R.id.tv_price);
        tvHome = findViewById(R.id.tv_home);
        tvOrder = findViewById(R.id.tv_order);
    }

    @Override
    public void initData() {
        showTitle("付款结果");
        ActivityStack.setup(this);

        Bundle bundle = getIntent().getExtras();
        double price = bundle.getDouble("price");
        // The double is joined without formatting, so 12.5 shows with one decimal and 10 shows as
        // 10.0.
        tvPrice.setText("已支付 ¥" + price);

        // 删除本地购物车里面的信息
        SharedPreferences preferences = PrefsUtil.getPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // Removing the cart key clears the items just paid for from the locally kept cart; commit
        // writes synchronously, before initData returns.
        editor.remove(PrefsUtil.shoppingCarKey);
        editor.commit();

    }

    @Override
    public void initListener() {
        tvHome.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home:
                finish();
                break;
            case R.id.tv_order:

                Bundle bundle = new Bundle();
                // TYPE_ALL makes OrderManageActivity select its first tab, and finishing
                // afterwards drops this result screen from the back stack.
                bundle.putInt("type", OrderManageActivity.TYPE_ALL);
                statusHelper.startActivity(OrderManageActivity.class, bundle);
                finish();
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_complete;
    }
}
