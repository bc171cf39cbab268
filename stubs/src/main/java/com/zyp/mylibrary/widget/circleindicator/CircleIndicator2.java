package com.zyp.mylibrary.widget.circleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 代替 mylibrary 的 CircleIndicator2：一排圆点，个数是 RecyclerView 的条目数，实心大点是 SnapHelper 当前吸附的那一项。
 */
public class CircleIndicator2 extends View {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private SnapHelper snapHelper;
    private int count;
    private int selected;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            updateSelected();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateCount();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateCount();
        }
    };

    public CircleIndicator2(Context context) {
        this(context, null);
    }

    public CircleIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
    }

    /** 跟随 recyclerView：条目数变了重画点数，滚动后按 snapHelper 吸附的位置换选中点 */
    public void attachToRecyclerView(RecyclerView recyclerView, SnapHelper snapHelper) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            if (this.recyclerView.getAdapter() != null) {
                this.recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
            }
        }
        this.recyclerView = recyclerView;
        this.snapHelper = snapHelper;
        recyclerView.addOnScrollListener(scrollListener);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
        }
        selected = 0;
        updateCount();
    }

    private void updateCount() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        count = adapter == null ? 0 : adapter.getItemCount();
        requestLayout();
        updateSelected();
        invalidate();
    }

    private void updateSelected() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        if (snapView != null) {
            int position = layoutManager.getPosition(snapView);
            if (position != selected && position >= 0 && position < count) {
                selected = position;
                invalidate();
            }
        }
    }

    /** 点的直径 */
    private float dot() {
        return 6 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * dot() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dot() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** 每个点占两倍直径的宽，整排居中；选中的点不透明，其余半透明 */
    @Override
    protected void onDraw(Canvas canvas) {
        float step = dot() * 2;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - step * count) / 2 + step / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == selected ? 255 : 128);
            canvas.drawCircle(startX + step * i, centerY, dot() / 2, paint);
        }
    }
}
