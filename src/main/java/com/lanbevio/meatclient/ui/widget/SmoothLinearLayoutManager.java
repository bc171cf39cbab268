/*
 * Linear layout manager whose smooth scroll runs at a fixed 0.2 ms per pixel on any screen
 * density, so a 1000-pixel scroll takes about 200 ms.
 */
package com.lanbevio.meatclient.ui.widget;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;


public class SmoothLinearLayoutManager extends LinearLayoutManager {
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 0.2f;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Protected, so only subclasses or code in this package can create it; it keeps the default
     * vertical orientation.
     */
    protected SmoothLinearLayoutManager() {
        super(null);
    }
}
