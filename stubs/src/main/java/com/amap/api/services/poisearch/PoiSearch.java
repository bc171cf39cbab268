package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiFile;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for AMap's POI search: searches the POI file by keyword (name, address, type or district;
 * empty = all), category and city; with a bound only the places within its radius, nearest first,
 * each with its distance. Pages are numbered from 1; the result comes on the main thread.
 */
public class PoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * AMap's searchPOI declares AMapException; this one throws no checked exception.
     */
    public PoiResult searchPOI() {
        List<PoiItem> found = new ArrayList<>();
        for (String[] row : PoiFile.rows()) {
            if (!PoiFile.matches(row, query.queryString, query.city)) continue;
            if (query.category != null && !query.category.isEmpty() && !query.category.contains(row[PoiFile.TYPE])) continue;
            PoiItem item = PoiFile.toPoiItem(row);
            if (bound != null) {
                int distance = (int) Math.round(PoiFile.distance(bound.center, item.getLatLonPoint()));
                if (distance > bound.radius) continue;
                item.setDistance(distance);
            }
            found.add(item);
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
        }
        int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(from, found.size()),
                Math.min(from + query.pageSize, found.size())));
        return new PoiResult(query, page, (found.size() + query.pageSize - 1) / query.pageSize);
    }

    public void searchPOIAsyn() {
        // The search runs synchronously on the calling thread and only the callback is posted,
        // unlike AMap, which searches off the caller's thread.
        final PoiResult result = searchPOI();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every result is reported as CODE_AMAP_SUCCESS, with no failure codes, since the
                // places come from the local file rather than AMap's service.
                if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /* 关键字、类型（如 "住宅区|商务楼"）、城市；均可为空 */
        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(pageSize, 1);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /* 以 center 为中心、半径 radiusInMeters 米的圆 */
        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
