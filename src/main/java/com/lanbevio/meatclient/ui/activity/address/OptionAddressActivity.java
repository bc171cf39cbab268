/*
 * Reuses the delivery-location screen for the address form: only the title and the three pick
 * methods change, so APP.selectedAddress and the saved preference stay untouched, and each pick
 * ends in answer, which sets the result and closes.
 */
package com.lanbevio.meatclient.ui.activity.address;

import android.content.Intent;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;

/**
 * 新建、修改收货地址时选地点：和选配送位置是同一个页面，选中后不改配送位置，而是把结果交回
 * AddOrEditAddressActivity（结果码 1）："type" 说明选的是哪一种，附近的地点带 PoiItem、
 * 搜索提示带 Tip（都在 "poiitem" 下）；当前位置不带地点，调用方读 APP 里定位到的位置。
 */
public class OptionAddressActivity extends LocationAddressActivity {
    /**
     * Values put under the "type" extra; the caller compares against these same fields.
     */
    public static int TYPE_LOCATION = 1;
    public static int TYPE_NEARBY = 2;
    public static int TYPE_POI = 3;

    @Override
    public void initData() {
        super.initData();
        // Runs after super.initData so this title replaces the delivery one.
        showTitle("选择收货地址");
    }

    @Override
    protected void pickTip(Tip tip) {
        Intent intent = new Intent();
        intent.putExtra("type", TYPE_POI);
        intent.putExtra("poiitem", tip);
        answer(intent);
    }

    @Override
    protected void pickPoi(PoiItem poiItem) {
        Intent intent = new Intent();
        intent.putExtra("type", TYPE_NEARBY);
        intent.putExtra("poiitem", poiItem);
        answer(intent);
    }

    @Override
    protected void pickLocation() {
        Intent intent = new Intent();
        intent.putExtra("type", TYPE_LOCATION);
        answer(intent);
    }

    private void answer(Intent intent) {
        setResult(1, intent);
        finish();
    }
}
