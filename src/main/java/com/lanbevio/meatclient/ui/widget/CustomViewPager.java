/*
 * ViewPager with swiping off until setScanScroll(true). While swiping is on, it leaves a drag to
 * any horizontally scrolling RecyclerView, so the inner list moves instead of the page.
 */
package com.lanbevio.meatclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager{
    private boolean canScroll = false;
    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        canScroll = isCanScroll;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returns true on finding a direct child that is a RecyclerView whose layout manager
        // scrolls horizontally, whatever the drag direction or touch point. ViewPager's own
        // canScroll recurses through this override, so deeper lists under the touch are caught
        // too. Every RecyclerView checked needs a layout manager set.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                // When canScrollHorizontally() returns true, the view counts as scrollable, so the
                // pager leaves the drag to it.
                if (child instanceof RecyclerView && ((RecyclerView) child).getLayoutManager().canScrollHorizontally()) {
                    return true;
                }
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
