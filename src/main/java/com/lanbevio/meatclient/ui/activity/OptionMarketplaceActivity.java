/*
 * Lets the user pick a market near a location passed in the intent extras, loading the candidates
 * page by page through MarketplaceViewModel, and records the pick app-wide. initData builds the
 * adapter in initMarketList before initContentView reads the extras and subscribes to the view
 * model, because the observer writes straight into that adapter. One observer handles the first
 * page and every later page, telling them apart by viewModel.page. Tapping a row copies the
 * location into APP.selectedAddress, posts events, saves the market id, name and address in
 * preferences, sets APP.currentMarketId and closes the screen.
 */
package com.lanbevio.meatclient.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.eventbus.EntityOptionMarketplace;
import com.lanbevio.meatclient.entity.httpEntity.Marketplace;
import com.lanbevio.meatclient.ui.activity.address.LocationAddressActivity;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import unnamed.BaseAdapter;
import unnamed.MarketplaceViewModel;
import unnamed.MarketplaceAdapter;
import unnamed.EventBusHelper;
import unnamed.PrefsUtil;
import unnamed.ObjectUtils;
import org.greenrobot.eventbus.EventBus;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class OptionMarketplaceActivity extends BaseActivity {
    private MarketplaceAdapter adapter;
    private LinearLayout noDataLayout;
    private TextView goSelectAddressText;
    private RecyclerView recycler;
    private FrameLayout frameLayout;

    private MarketplaceViewModel viewModel;

    /**
     * Read once from the extras in initContentView; the click handler and the load-more listener
     * both reuse these, so every page query and the saved selection refer to the same location.
     */
    private String address;
    private double lon;
    private double lat;

    @Override
    public void initView() {
        recycler = findViewById(R.id.rv);
        frameLayout = findViewById(R.id.framelayout);
        noDataLayout = findViewById(R.id.ll_not_date);
        goSelectAddressText = findViewById(R.id.tv_go_select_address);
    }

    @Override
    public void initData() {
        showTitle("选择菜市场");
        recycler.setNestedScrollingEnabled(false);
        // Order matters: onChanged calls adapter methods, so the adapter must exist before the
        // observer is attached.
        initMarketList();
        initContentView();
    }

    private void initContentView(){
        // Bundle.getDouble returns 0.0 when "lon" or "lat" is absent, so a missing coordinate
        // silently becomes 0.0.
        address = getIntent().getExtras().getString("address");
        lon = getIntent().getExtras().getDouble("lon");
        lat = getIntent().getExtras().getDouble("lat");
        viewModel = ViewModelProviders.of(this).get(MarketplaceViewModel.class);
        viewModel.loadMarketplace(lon,lat).observe(this, new Observer<Marketplace>() {
            @Override
            public void onChanged(Marketplace bean) {

                // An empty bean, a failed response or an empty list ends up here: on page 1 the
                // no-data layout is shown, and on later pages loadMoreEnd stops the load-more
                // footer from asking again.
                if (ObjectUtils.isEmpty(bean) || !bean.isSuccess() || bean.getResult().size() <= 0){
                    if (viewModel.page == 1){
                      noDataLayout.setVisibility(View.VISIBLE);
                    }else {
                        adapter.loadMoreEnd();
                    }
                    return;
                }

                if (viewModel.page == 1){
                    adapter.setNewData(bean.getResult());
                    adapter.loadMoreComplete();
                    // A first page of fewer than 10 markets means there is nothing more to fetch.
                    // For example, 7 results fill the list and loadMoreEnd(true) disables further
                    // requests.
                    if (bean.getResult().size() < 10){
                        adapter.loadMoreEnd(true);
                    }
                }else {
                    if (bean.getResult().size() > 0){
                        // Later pages are appended, and loadMoreComplete resets the loading state
                        // so the next scroll to the bottom can request another page.
                        adapter.addData(bean.getResult());
                        adapter.loadMoreComplete();
                    }else {
                        adapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    private void initMarketList(){
        adapter = new MarketplaceAdapter(R.layout.item_option_marketplace,this);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(unnamed.BaseAdapter baseAdapter, View view, int position) {
                APP.selectedAddress.setAddress(address);
                APP.selectedAddress.setLon(lon);
                APP.selectedAddress.setLat(lat);
                EventBus.getDefault().post(APP.selectedAddress);
                EntityOptionMarketplace entity = new EntityOptionMarketplace();
                // The name comes from the tapped row's on-screen tv_login text, while the id and
                // name saved below come from the data item at the same position.
                TextView nameText = (TextView) adapter.getViewByPosition(recycler, position, R.id.tv_login);
                entity.setName(nameText.getText().toString());
                EventBus.getDefault().post(entity);

                Marketplace.ResultBean bean = (Marketplace.ResultBean) adapter.getData().get(position);

                // The keys Marker_Id, marker_name and MARKER_ADDRESS (the address as Gson JSON)
                // keep the pick across restarts; code that reads them must use the same keys.
                PrefsUtil.putString(OptionMarketplaceActivity.this,"Marker_Id",bean.getId());
                PrefsUtil.putString(OptionMarketplaceActivity.this,"marker_name",bean.getName());
                String selectedAddress = APP.gson.toJson(APP.selectedAddress);
                PrefsUtil.putString(OptionMarketplaceActivity.this,"MARKER_ADDRESS",selectedAddress);

                APP.currentMarketId = bean.getId();

                // The home-refresh event is posted before finish(), so listeners learn of the new
                // market while this screen closes.
                EventBusHelper.post(getResString(R.string.select_market_refresh_home));

                finish();
            }
        });
        adapter.setOnLoadMoreListener(new BaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each load-more request repeats the same lon and lat; which page comes next is
                // kept inside viewModel.
                viewModel.fetchMarketplace(lon, lat);
            }
        },recycler);
    }
    @Override
    public void initListener() {
        goSelectAddressText.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_go_select_address:
                // Opens LocationAddressActivity with no extras; this screen stays on the back
                // stack.
                statusHelper.startActivity(LocationAddressActivity.class,null);
                break;
            default:break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_option_marketplace;
    }
}
