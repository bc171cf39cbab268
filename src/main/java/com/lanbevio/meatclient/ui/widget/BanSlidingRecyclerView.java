/*
 * RecyclerView that never takes a gesture away from a child. Touches reach child views first, and
 * the list scrolls only from touches that no child consumes.
 */
package com.lanbevio.meatclient.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class BanSlidingRecyclerView extends RecyclerView {

    public BanSlidingRecyclerView(Context context) {
        super(context);
    }

    public BanSlidingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanSlidingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}
