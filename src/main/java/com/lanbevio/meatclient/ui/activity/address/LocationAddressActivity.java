/*
 * Lets the user pick a point in one of three ways: the current location, a nearby place, or an
 * input tip for typed text. initData wires both lists and asks AmapLocator for a fix, and the
 * resulting EntityLocationSelectAddress event fills the APP current-place fields and locatedPoint
 * before starting the nearby search around that point. Typing runs one input-tip query per edit.
 * The three pick methods funnel into select, and subclasses override them to answer differently;
 * select writes the shared APP.selectedAddress, saves and posts it, then closes.
 */
package com.lanbevio.meatclient.ui.activity.address;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityLocationSelectAddress;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import unnamed.AmapLocator;
import unnamed.BaseAdapter;
import unnamed.EventBusHelper;
import unnamed.PoiAdapter;
import unnamed.PrefsUtil;
import unnamed.LocationTipAdapter;

/**
 * 选择配送位置（首页和选菜市场用）：输入关键字看输入提示，或者选当前位置、附近的地点。
 * 选中后记为 APP.selectedAddress，以 JSON 存在 "MARKER_ADDRESS" 下，发到事件总线，然后关闭。
 */
public class LocationAddressActivity extends BaseActivity {
    /* 附近地点的搜索半径（米） */
    private static final int NEARBY_RADIUS = 1000;

    private EditText keywordText;
    private LinearLayout locationLayout;
    private TextView locationText;
    private RecyclerView tipList;
    private RecyclerView poiList;
    /**
     * tipAdapter is refilled on each successful input-tip reply, poiAdapter on each successful
     * nearby search after a fix.
     */
    private LocationTipAdapter tipAdapter;
    private PoiAdapter poiAdapter;
    /**
     * 定位到的位置，定位成功前为 null
     */
    protected LatLonPoint locatedPoint;

    @Override
    public int getLayoutId() {
        return R.layout.activity_location_address;
    }

    @Override
    public void initView() {
        keywordText = findViewById(R.id.ed_seek);
        locationLayout = findViewById(R.id.ll_location);
        locationText = findViewById(R.id.tv_location);
        tipList = findViewById(R.id.rv_tip);
        poiList = findViewById(R.id.rv_poi);
    }

    @Override
    public void initData() {
        showTitle("选择配送位置");
        tipAdapter = new LocationTipAdapter(R.layout.item_option_address, this);
        tipList.setLayoutManager(new LinearLayoutManager(this));
        tipList.setAdapter(tipAdapter);
        // Taps pass the Tip at that position in the adapter's current data to pickTip, which a
        // subclass may override.
        tipAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                pickTip(tipAdapter.getData().get(position));
            }
        });
        poiAdapter = new PoiAdapter(R.layout.item_poi, this);
        poiList.setLayoutManager(new LinearLayoutManager(this));
        poiList.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                pickPoi(poiAdapter.getData().get(position));
            }
        });
        // The fix arrives only through the subscribed onEvent; until a successful one, no nearby
        // search runs and the current-location row ignores taps.
        AmapLocator.requestLocationSelectAddress();
    }

    @Override
    public void initListener() {
        locationLayout.setOnClickListener(this);
        keywordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit on the trimmed text, so typing "a" then "b" sends two
                // queries, for "a" and "ab"; a blank field only hides the tip list.
                searchTips(s.toString().trim());
            }
        });
    }

    /**
     * 无网络时的“重新加载”：重新定位
     */
    @Override
    public void loadData() {
        // Same request as initData; each later successful event refreshes the APP fields,
        // locatedPoint and the nearby list.
        AmapLocator.requestLocationSelectAddress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntityLocationSelectAddress event) {
        // Any nonzero code leaves locatedPoint as it was, so a failure before any fix keeps the
        // current-location row unclickable.
        if (event.getCode() != 0) {
            locationText.setText("定位失败");
            return;
        }
        // AmapLocator passes the latitude into the longitude slot and the other way round, so the
        // two are read crosswise here, as HomeFragment reads EntityLocation. The current-place
        // fields are filled as HomeFragment fills them; AddOrEditAddressActivity reads them for
        // "current location".
        APP.currentPoiName = event.getPoiName();
        APP.currentCity = event.getCity();
        APP.currentLongitude = event.getLatitude();
        APP.currentLatitude = event.getLongitude();
        APP.currentProvince = event.getProvinceName();
        APP.currentRegion = event.getDistrict();
        // Plain concatenation with no separator between district, road and street number.
        APP.currentStreet = event.getDistrict() + event.getRoad() + event.getStreetNum();
        // Built from the values just stored, so locatedPoint matches the APP coordinates at this
        // moment.
        locatedPoint = new LatLonPoint(APP.currentLatitude, APP.currentLongitude);
        locationText.setText(event.getPoiName());
        // Each successful fix re-runs the nearby search around the new point.
        searchNearby();
    }

    /**
     * 定位点附近的地点，近的在前
     */
    private void searchNearby() {
        // Empty keyword and type with the current city; the bound set below is what limits results
        // to the neighbourhood.
        PoiSearch.Query query = new PoiSearch.Query("", "", APP.currentCity);
        // Only the first page of 20 places is fetched; no later page is ever requested.
        query.setPageSize(20);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(this, query);
        // Circle of NEARBY_RADIUS metres around the fix; with 1000 this keeps places within about
        // a kilometre.
        poiSearch.setBound(new PoiSearch.SearchBound(locatedPoint, NEARBY_RADIUS));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // A failed search leaves the list untouched, so the previous neighbourhood stays
                // shown.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    poiAdapter.setNewData(result.getPois());
                }
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * 有提示时提示列表盖住附近地点，没有提示或清空关键字后收起
     */
    private void searchTips(String keyword) {
        // Hides the list without clearing the adapter; the next successful reply replaces its
        // data.
        if (keyword.isEmpty()) {
            tipList.setVisibility(View.GONE);
            return;
        }
        InputtipsQuery query = new InputtipsQuery(keyword, APP.currentCity);
        // Biases the tips toward the located point.
        query.setLocation(locatedPoint);
        Inputtips inputtips = new Inputtips(this, query);
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tips, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    tipAdapter.setNewData(tips);
                    // Visibility follows each successful reply: an empty list hides the tips, a
                    // non-empty one covers the nearby list; a failed reply changes nothing.
                    tipList.setVisibility(tips.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
        inputtips.requestInputtipsAsyn();
    }

    @Override
    public void onClick(View v) {
        // 定位成功后才能选当前位置
        if (v.getId() == R.id.ll_location && locatedPoint != null) {
            pickLocation();
        }
    }

    /**
     * The three pick methods are the override points: here each resolves to a name and a point for
     * select, while OptionAddressActivity replaces them to return a result instead.
     */
    protected void pickTip(Tip tip) {
        select(tip.getName(), tip.getPoint());
    }

    protected void pickPoi(PoiItem poiItem) {
        select(poiItem.getTitle(), poiItem.getLatLonPoint());
    }

    protected void pickLocation() {
        select(APP.currentPoiName, locatedPoint);
    }

    /**
     * The global is updated before saving and posting so both carry the new values, and finish
     * comes last; e.g. a tip named X at (30.1, 120.2) sets address X, lat 30.1, lon 120.2, writes
     * that JSON under MARKER_ADDRESS and posts the same object.
     */
    private void select(String address, LatLonPoint point) {
        APP.selectedAddress.setAddress(address);
        APP.selectedAddress.setLat(point.getLatitude());
        APP.selectedAddress.setLon(point.getLongitude());
        // The JSON is the whole selectedAddress object, so any fields not set here are saved as
        // they currently are.
        PrefsUtil.putString(this, "MARKER_ADDRESS", APP.gson.toJson(APP.selectedAddress));
        EventBusHelper.post(APP.selectedAddress);
        finish();
    }
}
