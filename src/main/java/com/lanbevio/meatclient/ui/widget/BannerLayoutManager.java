/*
 * Horizontal banner layout that snaps one item per page and moves forward on a timer. Each time
 * scrolling settles, onScrollStateChanged records the snapped adapter position, tells the listener
 * its real index (position modulo itemCount) and queues a message for position + 1 after
 * intervalMillis. AutoPlayHandler scrolls there, and the next settle queues the following step,
 * which forms the loop. A drag or settle clears the queue and pauses play. itemCount must be
 * positive, since every index is taken modulo it.
 */
package com.lanbevio.meatclient.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;


/**
 * 横向banner布局，滑动停止时吸附并回调当前选中项
 */
public class BannerLayoutManager extends LinearLayoutManager {

    /**
     * Attached in onAttachedToWindow, it picks the page the list rests on after a scroll.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int itemCount;

    /** 自动播放的时间间隔 */
    private long intervalMillis = 5000;
    /**
     * Auto-play scrolls this list, the one passed to the constructor, which need not be the one
     * the manager is attached to.
     */
    private RecyclerView recyclerView;
    /**
     * This stays null until the first snap settles in onScrollStateChanged(); until then the auto-play task does
     * nothing.
     */
    private Integer currentPosition;
    private OnItemSelectedListener itemSelectedListener;
    /** 滑动速度 */
    private float flingSpeed = 150f;
    /** 自动播放中 */
    boolean autoPlaying = true;
    /** 自动播放 */
    Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!autoPlaying) return;
            View snapView = snapHelper.findSnapView(BannerLayoutManager.this);
            if (itemSelectedListener != null && currentPosition != null) {
                itemSelectedListener.onItemSelected(snapView, ++currentPosition % itemCount);
            }
            if (currentPosition != null) getRecyclerView().smoothScrollToPosition(currentPosition);
        }
    };
    /**
     * This is the only message code AutoPlayHandler acts on; messages with any other code are
     * ignored.
     */
    int autoPlayMessage = 0xa;

    /**
     * Must be built on a thread with a Looper, normally the main thread, because AutoPlayHandler
     * uses the no-argument Handler constructor, which binds to the current thread's Looper.
     */
    public BannerLayoutManager(Context context, RecyclerView recyclerView, int itemCount) {
        super(context);
        this.itemCount = itemCount;
        autoPlayHandler = new AutoPlayHandler(this);
        this.recyclerView = recyclerView;
        setOrientation(HORIZONTAL);
        lastPosition = 0;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // PagerSnapHelper throws IllegalStateException when attached to a list that already has a
        // fling listener, so any existing listener is cleared first.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
        autoPlayHandler.setAutoPlay(true);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Pending messages stay queued, but handleMessage drops them while play is disabled.
        autoPlayHandler.setAutoPlay(false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi, 150 / 480 ≈ 0.31 ms, so a 1080-pixel page
                // takes about 340 ms.
                return flingSpeed / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (snapHelper != null) {
                View snapView = snapHelper.findSnapView(this);
                if (snapView != null) {
                    // Positions can run past itemCount. With itemCount 3 and position 7, the
                    // listener hears index 1 and the message carries 8, which shows as index 2.
                    currentPosition = getPosition(snapView);
                    autoPlaying = true;
                    autoPlayHandler.setAutoPlay(true);
                    // The next item is asked for after the interval; a drag before then removes it.
                    autoPlayHandler.sendMessageDelayed(Message.obtain(autoPlayHandler, autoPlayMessage, currentPosition + 1), intervalMillis);
                    if (itemSelectedListener != null) itemSelectedListener.onItemSelected(snapView, currentPosition % itemCount);

                }
            }
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING
                || state == RecyclerView.SCROLL_STATE_SETTLING ) {
            // Clearing the queue together with the flag means no step fires until the next settle
            // queues a fresh one.
            autoPlayHandler.removeCallbacksAndMessages(null);
            autoPlayHandler.setAutoPlay(false);
            autoPlaying = false;
        }
    }

    private int lastPosition;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Each layout pass re-enables the flags but queues nothing; only a settle starts the next
        // step.
        autoPlayHandler.setAutoPlay(true);
        autoPlaying = true;
    }

    public interface OnItemSelectedListener {

        void onItemSelected(View itemView, int realIndex);
    }

    public AutoPlayHandler autoPlayHandler;
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * As an inner class it reads snapHelper, itemSelectedListener and itemCount straight from the
     * outer manager; only the scroll goes through the weak reference.
     */
    public class AutoPlayHandler extends Handler {

        private boolean autoPlayEnabled;
        private WeakReference<BannerLayoutManager> managerRef;

        public AutoPlayHandler(BannerLayoutManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            if (message.what != autoPlayMessage || !autoPlayEnabled) return;
            int nextPosition = (int) message.obj;

            // The view reported is the one still snapped before this scroll starts, paired with
            // the index of the item about to be shown.
            View snapView = snapHelper.findSnapView(BannerLayoutManager.this);
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(snapView, nextPosition % itemCount);
            }
            BannerLayoutManager manager = managerRef.get();
            if (manager != null) {
                // This scroll moves the state to settling, which pauses play until it settles.
                manager.getRecyclerView().smoothScrollToPosition(nextPosition);
            }
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlayEnabled = autoPlay;
        }
    }
}
