/*
 * Shows the after-sale details screen, choosing its status text and icon from an integer "state"
 * extra that it compares with the three state constants of AfterSaleOrRefundActivity.
 */
package com.lanbevio.meatclient.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

public class AfterSaleDetailsActivity extends BaseActivity {
    private ImageView typeImage;
    private TextView typeText;
    private int state;

    @Override
    public int getLayoutId() {
        return R.layout.activity_after_sale_details;
    }

    @Override
    public void initView() {
        typeText = findViewById(R.id.tv_type);
        typeImage = findViewById(R.id.iv_type);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        showTitle("售后详情");
        // With no extras, or with a value that matches none of the three constants, no branch runs
        // and the text and icon stay as the layout defines them; getInt gives 0 for a missing key.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null && !bundle.isEmpty()){
            state = bundle.getInt("state");
            // Example: a state of 2 matches REFUNDED_STATE and selects the refund-success text
            // with the iv_succeed icon.
            if (state == AfterSaleOrRefundActivity.APPROVED_STATE){
                typeText.setText("商家已通过申请，退款中");
                typeImage.setBackgroundResource(R.drawable.iv_money_label);
            }else if (state == AfterSaleOrRefundActivity.REFUNDED_STATE){
                typeText.setText("退款成功，退回微信￥13.50");
                typeImage.setBackgroundResource(R.drawable.iv_succeed);
            }else if (state == AfterSaleOrRefundActivity.PENDING_STATE){
                typeText.setText("退款申请已提交，等待商家处理");
                typeImage.setBackgroundResource(R.drawable.iv_fj);
            }
        }

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {

    }
}
