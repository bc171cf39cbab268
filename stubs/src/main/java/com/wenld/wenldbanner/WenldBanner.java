package com.wenld.wenldbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerAdapter;
import unnamed.BannerClickListener;
import unnamed.BannerHolder;

/**
 * 代替 WenldBanner：ViewPager 一页一条数据，页面由 BannerAdapter 建和填，自动翻页（到末页后回到第一页），
 * 手按住时暂停，点页面回调 BannerClickListener。ViewPager 的当前页就是数据下标。
 */
public class WenldBanner extends FrameLayout {

    private static final int TURNING_TIME = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdapter adapter;
    private List<?> data = new ArrayList<>();
    private BannerClickListener clickListener;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
                handler.postDelayed(this, TURNING_TIME);
            }
        }
    };

    public WenldBanner(Context context) {
        this(context, null);
    }

    public WenldBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <T> void setPages(BannerAdapter<T> adapter, List<T> data) {
        this.adapter = adapter;
        this.data = data;
        viewPager.setAdapter(new PageAdapter());
    }

    public void setOnItemClickListener(BannerClickListener listener) {
        clickListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void startTurning() {
        turning = true;
        handler.removeCallbacks(turnTask);
        handler.postDelayed(turnTask, TURNING_TIME);
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(turnTask);
        } else if (turning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            startTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            BannerHolder holder = adapter.createHolder(getContext(), container, position, adapter.getViewType(position));
            adapter.bindHolder(getContext(), holder, position, data.get(position));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
