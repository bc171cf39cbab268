/*
 * Shows a parcel's tracking history as a vertical list. initData turns off nested scrolling on
 * both the outer scroll view and the RecyclerView. Then initTraceList fills a list of EntityTrace
 * time and description pairs and hands it to a TraceAdapter that draws each entry with the
 * item_trace row layout. Entries are added newest first, so the list reads from top to bottom from
 * delivery back to pickup.
 */
package com.lanbevio.meatclient.ui.activity;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityTrace;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.TraceAdapter;

///
///物流信息
///
public class ExpressDeliveryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    /**
     * Holds the entries in display order; the initial capacity of 10 fits the nine entries added
     * below without growing.
     */
    private List<EntityTrace> traces=new ArrayList<>(10);
    @Override
    public void initView() {
        recyclerView=findViewById(R.id.rv);
        nestedScrollView=findViewById(R.id.nestedScrollView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        showTitle("物流信息");
        // Relies on initView having found both views already. With nested scrolling off, the
        // RecyclerView stops handing scroll gestures to its NestedScrollView parent, so the list
        // scrolls as part of the outer content.
        nestedScrollView.setNestedScrollingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        initTraceList();
    }

    /**
     * Appends to traces on every call, so running it twice would show each entry twice. The
     * adapter and layout manager are attached before setData hands over the list.
     */
    private  void  initTraceList(){
        traces.add(new EntityTrace("2016-05-25 17:48:00","[沈阳市] [沈阳和平五部]的派件已签收 感谢使用中通快递,期待再次为您服务!"));
        traces.add(new EntityTrace("2016-05-25 14:13:00","[沈阳市] [沈阳和平五部]的东北大学代理点正在派件 电话:18040xxxxxx 请保持电话畅通、耐心等待"));
        traces.add(new EntityTrace("2016-05-25 13:01:04","[沈阳市] 快件到达 [沈阳和平五部]"));
        traces.add(new EntityTrace("2016-05-25 12:19:47","[沈阳市] 快件离开 [沈阳中转]已发往[沈阳和平五部]"));
        traces.add(new EntityTrace("2016-05-25 11:12:44","[沈阳市] 快件到达 [沈阳中转]"));
        traces.add(new EntityTrace("2016-05-24 03:12:12","[嘉兴市] 快件离开 [杭州中转部]已发往[沈阳中转]"));
        traces.add(new EntityTrace("2016-05-23 21:06:46","[杭州市] 快件到达 [杭州汽运部]"));
        traces.add(new EntityTrace("2016-05-23 18:59:41","[杭州市] 快件离开 [杭州乔司区]已发往[沈阳]"));
        traces.add(new EntityTrace("2016-05-23 18:35:32","[杭州市] [杭州乔司区]的市场部已收件 电话:18358xxxxxx"));
        TraceAdapter traceAdapter=new TraceAdapter(R.layout.item_trace,this);
        recyclerView.setAdapter(traceAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        traceAdapter.setData(traces);
    }
    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_express_delivery;
    }

    @Override
    public void onClick(View v) {

    }
}
