/*
 * Evaluation screen whose three views (the post text, the finish icon and the back text) are all
 * wired to onClick, and each of them only closes the activity with finish(); no data is loaded or
 * sent.
 */
package com.lanbevio.meatclient.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.ui.base.BaseActivity;

public class EvalutaeActivity extends BaseActivity {
    private TextView postView;
    private TextView backView;
    private ImageView finishView;
    @Override
    public void initView() {
       postView=findViewById(R.id.tv_post);
       finishView=findViewById(R.id.iv_finsh);
        backView=findViewById(R.id.tv_back);
    }


    @Override
    public void initListener() {
     postView.setOnClickListener(this);
     finishView.setOnClickListener(this);
     backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The icon and the back text share one branch through case fallthrough, while posting
            // takes its own branch that ends the same way.
            case R.id.iv_finsh://返回
            case R.id.tv_back:
                //返回
                finish();
                break;
            case R.id.tv_post:
                finish();
                break;
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evalutae;
    }

    @Override
    public void initData() {

    }
}
