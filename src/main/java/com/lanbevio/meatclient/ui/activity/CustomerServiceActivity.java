/*
 * Shows the customer service and help screen: it finds two row layouts, sets the screen title, and
 * makes this activity their click listener, so taps on either row come to onClick, where the
 * feedback row opens FeedBackActivity.
 */
package com.lanbevio.meatclient.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

public class CustomerServiceActivity extends BaseActivity {
    private LinearLayout refundAfterSaleLayout;
    private LinearLayout feedbackLayout;
    @Override
    public void initView() {
        refundAfterSaleLayout=findViewById(R.id.ll_refund_after_sale);
        feedbackLayout=findViewById(R.id.ll_feedback);
    }

    @Override
    public void initData() {
        showTitle("客服和帮助");
    }

    @Override
    public void initListener() {
        // Both rows send their clicks to this activity's onClick; the views must already have been
        // found by initView, or these calls fail on a null view.
        refundAfterSaleLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }


    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_feedback://意见反馈
                statusHelper.startActivity(FeedBackActivity.class,null);
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_service;
    }
}
