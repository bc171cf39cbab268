/*
 * Shows the user's orders as five swipeable tabs, each an OrderListFragment built for one
 * order-status code, with a SlidingTabLayout bound to the ViewPager. initView finds the two views.
 * initData sets the title bar and builds the pages if a network connection exists. loadData either
 * builds them or shows the no-network layout. The intent extra "type" picks the tab selected at
 * start, so callers such as the payment-complete screens pass one of the TYPE_ constants.
 */
package com.lanbevio.meatclient.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.OrderListFragment;
import unnamed.NetworkUtils;
import unnamed.TabPagerAdapter;

public class OrderManageActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels in page order; entry i must describe the i-th fragment added in initContentView,
     * because both the adapter and the tab layout take this array.
     */
    public static String[] tabTitles = {"全部", "待付款", "待配送", "待收货", "待评价"};

    /**
     * Order-status codes given to OrderListFragment.newInstance and read from the "type" extra;
     * only ALL, PENDING_PAYMENT, PENDING_DELIVERY, PENDING_RECEIPT and PENDING_REVIEW have a tab
     * on this screen.
     */
    public static int TYPE_NONE = -1;
    public static int TYPE_INVALID = -2; // 无效
    public static int TYPE_ALL = 0; // 全部
    public static int TYPE_PENDING_PAYMENT = 1; // 待付款
    public static int TYPE_PENDING_DELIVERY = 2; // 待配送
    public static int TYPE_REFUND = 3; // 退款
    public static int TYPE_AFTER_SALE = 4; // 售后
    public static int TYPE_CLOSED = 5; // 已关闭
    public static int TYPE_OVERDUE = 6; // 已过期
    public static int TYPE_PENDING_REVIEW = 7; // 待评价
    public static int TYPE_PENDING_RECEIPT = 8; // 待收货

    @Override
    public void loadData() {
        if (NetworkUtils.isConnected()) {
            initContentView();
        } else {
            // Without a connection the pager gets no adapter and the no-network layout is shown in
            // its place.
            notNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        showTitle("我的订单");
        showTitleBarImage(R.drawable.iv_order_details_seek);
        if (NetworkUtils.isConnected()) {
            initContentView();
        }
    }

    private void initContentView() {

        // Page order is ALL, PENDING_PAYMENT, PENDING_DELIVERY, PENDING_RECEIPT, PENDING_REVIEW,
        // so the receipt code (8) lands on page 3 and the review code (7) on page 4.
        fragments.add(OrderListFragment.newInstance(TYPE_ALL));
        fragments.add(OrderListFragment.newInstance(TYPE_PENDING_PAYMENT));
        fragments.add(OrderListFragment.newInstance(TYPE_PENDING_DELIVERY));
        fragments.add(OrderListFragment.newInstance(TYPE_PENDING_RECEIPT));
        fragments.add(OrderListFragment.newInstance(TYPE_PENDING_REVIEW));

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, which equals TYPE_ALL, so an intent without
        // "type" opens the first tab.
        int type = bundle.getInt("type");

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(tabTitles));
        viewPager.setAdapter(adapter);
        // A limit of 5 pages on each side covers all five fragments, so none is destroyed when the
        // user swipes between tabs.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setViewPager(viewPager, tabTitles);

        // Maps a status code to its tab index; for example type 8 (TYPE_PENDING_RECEIPT) selects
        // index 3. Any other value, such as TYPE_REFUND, leaves the tab layout on its default tab.
        if (type == TYPE_ALL) {
            tabLayout.setCurrentTab(0);
        } else if (type == TYPE_PENDING_PAYMENT) {
            tabLayout.setCurrentTab(1);
        } else if (type == TYPE_PENDING_DELIVERY) {
            tabLayout.setCurrentTab(2);
        } else if (type == TYPE_PENDING_RECEIPT) {
            tabLayout.setCurrentTab(3);
        } else if (type == TYPE_PENDING_REVIEW) {
            tabLayout.setCurrentTab(4);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_manage;
    }
}
