package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 代替 SmartRefreshLayout 1.x：包住一个内容视图（RecyclerView、NestedScrollView ...）。内容到底后上拉露出底部，
 * 拉够底部高度松手、或内容（或包着本布局的 NestedScrollView）滚到底时开始加载更多并回调 OnLoadMoreListener；
 * 下拉（允许时）松手回弹。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int FINISHING = 2;
    /** 加载结束后底部提示停留的时间 */
    private static final int FINISH_DELAY = 300;

    private View content;
    /** 包着本布局的 NestedScrollView，没有为 null */
    private NestedScrollView scrollingParent;
    private ClassicsFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private int state = IDLE;
    /** 内容的位移：负数为上拉露出底部，正数为下拉 */
    private int offset;
    private float downY;
    private boolean dragging;
    private boolean dragUp;
    /** 上次滚动时内容是否已在底部，只在刚滚到底时自动加载 */
    private boolean contentAtEnd;
    private ValueAnimator animator;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a ClassicsFooter child becomes the footer, and only the first other child becomes
        // the content. Any further children are never measured or laid out here, while the library
        // also accepts a header child and any RefreshHeader or RefreshFooter.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsFooter) {
                footer = (ClassicsFooter) child;
            } else if (content == null) {
                watchContent(child);
            }
        }
    }

    private final NestedScrollView.OnScrollChangeListener scrollWatcher = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            onContentScrolled();
        }
    };

    private void watchContent(View view) {
        content = view;
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    onContentScrolled();
                }
            });
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).setOnScrollChangeListener(scrollWatcher);
        }
    }

    /** 本布局放在 NestedScrollView 里（内容整个展开）时，外层滚到底也算内容到底 */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof NestedScrollView) {
                scrollingParent = (NestedScrollView) parent;
                scrollingParent.setOnScrollChangeListener(scrollWatcher);
                break;
            }
        }
    }

    private boolean canScroll(int direction) {
        return content.canScrollVertically(direction)
                || scrollingParent != null && scrollingParent.canScrollVertically(direction);
    }

    /** 内容从能向下滚变为滚到底时，自动加载更多 */
    private void onContentScrolled() {
        boolean atEnd = !canScroll(1) && canScroll(-1);
        if (atEnd && !contentAtEnd && offset == 0) {
            autoLoadMore();
        }
        contentAtEnd = atEnd;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        if (footer != null) {
            measureChild(footer, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** 内容铺满，底部放在内容下面（看不见），靠位移露出 */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (content != null) {
            content.layout(left, getPaddingTop(), left + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
            bottom = content.getBottom();
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDragIfCan(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging) {
                    startDragIfCan(dy);
                }
                if (dragging) {
                    pull(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
        }
        return true;
    }

    /** 内容已到底时上拉、已到顶时下拉，才由本布局接手拖动 */
    private void startDragIfCan(float dy) {
        if (state != IDLE || content == null) {
            return;
        }
        if (dy < -touchSlop && enableLoadMore && footer != null && !content.canScrollVertically(1)) {
            dragUp = true;
        } else if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            // A pull down here only shifts the content and springs back on release. Unlike the
            // library, which shows a refresh header and calls an OnRefreshListener, this stub has
            // no header and no refresh callback.
            dragUp = false;
        } else {
            return;
        }
        dragging = true;
        downY += dragUp ? -touchSlop : touchSlop;
        if (animator != null) {
            animator.cancel();
        }
    }

    /** 跟手位移减半（阻尼），上拉时按是否拉够底部高度换提示 */
    private void pull(float dy) {
        int value = (int) (dy / 2);
        value = dragUp ? Math.min(value, 0) : Math.max(value, 0);
        moveTo(value);
        if (dragUp) {
            footer.onStateChanged(noMoreData ? ClassicsFooter.NO_MORE_DATA
                    : -value >= footer.getHeight() ? ClassicsFooter.RELEASE_TO_LOAD : ClassicsFooter.PULL_TO_LOAD);
        }
    }

    private void release() {
        if (offset < 0 && -offset >= footer.getHeight() && !noMoreData && loadMoreListener != null) {
            startLoading();
        } else {
            animateTo(0);
        }
    }

    private void startLoading() {
        state = LOADING;
        footer.onStateChanged(ClassicsFooter.LOADING);
        animateTo(-footer.getHeight());
        loadMoreListener.onLoadMore(this);
    }

    private void moveTo(int value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        if (footer != null) {
            footer.setTranslationY(Math.min(value, 0));
        }
    }

    private void animateTo(int value) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, value);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean autoLoadMore() {
        if (state != IDLE || !enableLoadMore || noMoreData || footer == null || loadMoreListener == null) {
            return false;
        }
        startLoading();
        return true;
    }

    @Override
    public RefreshLayout finishLoadMore(final boolean success) {
        if (state == LOADING) {
            state = FINISHING;
            footer.onStateChanged(noMoreData ? ClassicsFooter.NO_MORE_DATA
                    : success ? ClassicsFooter.LOAD_FINISH : ClassicsFooter.LOAD_FAILED);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    state = IDLE;
                    // 加到了新数据：内容往上滚一个底部的高度，新的条目正好出现在底部原来的位置
                    if (success && content != null && canScroll(1)) {
                        (content.canScrollVertically(1) ? content : scrollingParent).scrollBy(0, -offset);
                        moveTo(0);
                    } else {
                        animateTo(0);
                    }
                }
            }, FINISH_DELAY);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (state == LOADING) {
            finishLoadMore(true);
        } else if (footer != null) {
            footer.onStateChanged(ClassicsFooter.NO_MORE_DATA);
        }
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null && state == IDLE) {
            footer.onStateChanged(noMoreData ? ClassicsFooter.NO_MORE_DATA : ClassicsFooter.PULL_TO_LOAD);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }
}
