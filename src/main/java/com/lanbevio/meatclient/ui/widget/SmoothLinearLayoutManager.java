package com.lanbevio.meatclient.ui.widget;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.SmoothScroller;

public class SmoothLinearLayoutManager extends LinearLayoutManager {
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.t state, int position) {
        SmoothScroller scroller = new SmoothScroller(recyclerView.getContext()) {
            @Override
            public float a(DisplayMetrics displayMetrics) {
                // This value is fixed regardless of screen density, unlike the density-scaled
                // speed in BannerLayoutManager.
                return 0.2f;
            }
        };
        scroller.c(position);
        a(scroller);
    }

    /**
     * The constructor is protected and passes no context, so only subclasses create this class.
     */
    protected SmoothLinearLayoutManager() {
        super(null);
    }
}
