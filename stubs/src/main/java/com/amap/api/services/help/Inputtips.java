package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for AMap's input tips: the places of the POI file whose name, address, type or district
 * holds the typed text (only in the query's city when cityLimit is set), nearest first when the query
 * has a location, at most 10; delivered on the main thread with
 * AMapException.CODE_AMAP_SUCCESS.
 */
public class Inputtips {
    private static final int MAX_TIPS = 10;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public List<Tip> requestInputtips() {
        List<String[]> found = new ArrayList<>();
        for (String[] row : PoiFile.rows()) {
            if (query.getKeyword() != null && !query.getKeyword().trim().isEmpty()
                    && PoiFile.matches(row, query.getKeyword(), query.getCityLimit() ? query.getCity() : null)) {
                found.add(row);
            }
        }
        if (query.getLocation() != null) {
            Collections.sort(found, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return Double.compare(PoiFile.distance(query.getLocation(), PoiFile.point(a)),
                            PoiFile.distance(query.getLocation(), PoiFile.point(b)));
                }
            });
        }
        List<Tip> tips = new ArrayList<>();
        for (int i = 0; i < found.size() && i < MAX_TIPS; i++) tips.add(PoiFile.toTip(found.get(i)));
        return tips;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = requestInputtips();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
