/*
 * ViewPager whose swiping is off until setCanScroll(true); while off, it neither intercepts nor
 * handles touches, though code can still change pages.
 */
package com.lanbevio.meatclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CanScrollViewPager extends ViewPager{
    private boolean canScroll = false;
    public CanScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public CanScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    /**
     * The one-argument call always jumps without animation; the two-argument overload keeps its
     * own behaviour.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
