/*
 * Payment screen for a physical store. It styles the title as bold 17sp text, adds a right-hand
 * close text and a title-bar image, and fills a three-column grid with item_physical_store_pay
 * cells. The grid is built from a fixed list of five strings.
 */
package com.lanbevio.meatclient.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.EmptyTextAdapter;

/**
 * 线下门店付款
 */
public class PhysicalStorePayActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {
        showTitle("付款");
       // A bare number passed to setTextSize is read in sp units; setFakeBoldText then thickens
       // the glyphs without a bold typeface.
       titleText.setTextSize(17);
        titleText.getPaint().setFakeBoldText(true);
        showRightText("关闭");
        showTitleBarImage(R.drawable.iv_more_option);
        initContentView();


    }

    private void initContentView() {

        EmptyTextAdapter adapter = new EmptyTextAdapter(R.layout.item_physical_store_pay, this);
        // With a span count of 3, the five entries fill one full row of three cells and a second
        // row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            items.add(i + "");
        }
        adapter.setData(items);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_physical_stroe_pay;
    }
}
