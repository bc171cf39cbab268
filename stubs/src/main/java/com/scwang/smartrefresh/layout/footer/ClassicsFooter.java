package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 代替 SmartRefreshLayout 1.x 的 ClassicsFooter：列表底部的“上拉加载更多 / 正在加载...”提示条。
 */
public class ClassicsFooter extends LinearLayout {

    public static final int PULL_TO_LOAD = 0;
    public static final int RELEASE_TO_LOAD = 1;
    public static final int LOADING = 2;
    public static final int LOAD_FINISH = 3;
    public static final int LOAD_FAILED = 4;
    public static final int NO_MORE_DATA = 5;

    private static final String[] TEXTS = {"上拉加载更多", "释放立即加载", "正在加载...", "加载完成", "加载失败", "没有更多数据了"};

    private final ProgressBar progressBar;
    private final TextView titleText;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setMinimumHeight(60 * dp);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams progressParams = new LayoutParams(20 * dp, 20 * dp);
        progressParams.rightMargin = 10 * dp;
        addView(progressBar, progressParams);
        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#666666"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onStateChanged(PULL_TO_LOAD);
    }

    /** SmartRefreshLayout 在状态变化时调用：换提示文字，只在加载中显示转圈 */
    public void onStateChanged(int state) {
        // Takes one of the int codes above, and a code outside 0 to 5 throws here. The library's
        // footer instead receives the layout and its old and new RefreshState.
        titleText.setText(TEXTS[state]);
        progressBar.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
    }
}
