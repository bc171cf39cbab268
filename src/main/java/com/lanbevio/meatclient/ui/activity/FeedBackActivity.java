/*
 * Feedback screen that only sets its title when initData runs; its other lifecycle hooks and the
 * click handler are empty, so activity_feed_back supplies all visible content.
 */
package com.lanbevio.meatclient.ui.activity;

import android.view.View;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        showTitle("意见反馈");

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }
}
