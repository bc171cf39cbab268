/*
 * Runs the home tab: an address label, a market picker, a five-item category grid shown as a list
 * header, and a paged recommendation list with load-more. Views are bound first, then initData
 * takes the host MainActivity's tab views, builds the header and list, creates the HomeViewModel
 * and subscribes to its LiveData, restores a saved market and starts locating. Event-bus handlers
 * on the main thread update the address, market and list, and the LiveData observers fill the
 * adapters. The loading dialog is closed only after both the location result and the first
 * recommendation result have arrived, tracked by locationLoaded and recommendLoaded.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.EntityHomeCategory;
import com.lanbevio.meatclient.entity.EntityLocation;
import com.lanbevio.meatclient.entity.eventbus.EntityOptionAddres;
import com.lanbevio.meatclient.entity.eventbus.EntityOptionMarketplace;
import com.lanbevio.meatclient.entity.httpEntity.Category;
import com.lanbevio.meatclient.entity.httpEntity.HomeRecommend;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.OptionMarketplaceActivity;
import com.lanbevio.meatclient.ui.activity.ScanerCodeActivity;
import com.lanbevio.meatclient.ui.activity.SeekActivity;
import com.lanbevio.meatclient.ui.activity.address.LocationAddressActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Consumer;

public class HomeFragment extends BaseLazyFragment {

    //推荐
    public HomeViewModel viewModel;
    private Category category;
    private CategoryFragment categoryFragment;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView categoryList;
    private RecyclerView merchandiseList;
    private HomeBannerAdapter foodAdapter;
    private NestedScrollView scrollView;
    private LinearLayout networkErrorLayout;
    private LinearLayout mainContainer;
    private FrameLayout frameLayout;
    private RelativeLayout tabLayout;
    private RadioButton tabRadio;
    private RelativeLayout mainLayout;

    //    地址选择
    private TextView addressText;
    private ImageView cityIcon;
    //    选市场按钮
    private LinearLayout marketplaceLayout;
    private TextView marketplaceText;
    private TextView meatText;
    //    二维码
    private ImageView scanIcon;
    //    搜索框
    private RelativeLayout seekLayout;
    private LinearLayout optionLayout;
    private MainActivity mainActivity;
    private LoadingDialog loadingDialog;
    /**
     * Set by the location event, or in initData when an address is already selected; the dialog
     * closes only when this and recommendLoaded are both true.
     */
    private boolean locationLoaded = false;
    private boolean recommendLoaded = false;
    Handler handler = new Handler();
    int initialPage = 0;
    private NormalDialog locationDialog;
    /**
     * Starts at 1 and is raised by each showLocationDialog call, so the code-13 branch of the
     * location handler shows the dialog only once.
     */
    int locationDialogCount = 1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntityOptionMarketplace event) {
        // A null event or a blank name leaves both the label and the layout width unchanged.
        if (event != null && !TextUtils.isEmpty(event.getName())) {
            marketplaceText.setText(event.getName().trim());
            // Caps the picker at 150dp of text plus 29dp for the rest of the row; at a density of
            // 3, a long name gives 450 + 87 = 537px, while a name that fits keeps the layout's
            // existing width.
            if (marketplaceText.getPaint().measureText(event.getName().trim()) > DensityUtils.dp2px(getContext(), 150.0F)) {
                float textWidth = DensityUtils.dp2px(getContext(), 150.0F);
                ViewGroup.LayoutParams ll = marketplaceLayout.getLayoutParams();
                ll.width = ((int) textWidth + DensityUtils.dp2px(getContext(), 29.0F));
                marketplaceLayout.setLayoutParams(ll);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntityLocation event) {
        // Either order of arrival works: whichever of this event and the first recommendation
        // result comes second closes the dialog.
        locationLoaded = true;
        if (recommendLoaded) {
            loadingDialog.dismiss();
        }
        if (event.getCode() == 0 && !TextUtils.isEmpty(event.getPoiName())) {
            // A user-chosen delivery address takes priority, so the located place only fills the
            // shared APP fields and the label when none is selected.
            if(ObjectUtils.isEmpty(APP.selectedAddress) || ObjectUtils.isEmpty(APP.selectedAddress.getAddress()) ){
                APP.currentPoiName = event.getPoiName();
                APP.currentStreetAddress = event.getDistrict() + event.getRoad() + event.getStreetNum();
                APP.currentCity = event.getCity();
                APP.currentLongitude = event.getLatitude();
                APP.currentLatitude = event.getLongitude();
                APP.currentProvince = event.getProvinceName();
                APP.currentRegion = event.getProvinceName();
                APP.currentStreet = event.getDistrict() + event.getRoad() + event.getStreetNum();
                addressText.setText(APP.currentPoiName);
            }
        }  else {
            MainActivity activity = (MainActivity) getActivity();
            LogUtils.log(tag, "显示弹框" + ((MainActivity) getActivity()).resumed);
            // && binds tighter than ||, so code 12 shows the dialog whenever the activity is
            // resumed, but code 13 also needs locationDialogCount to still be 1.
            if (( (MainActivity) getActivity()).resumed && event.getCode() == 12
                    || event.getCode() == 13 && activity.resumed && locationDialogCount == 1) {
                showLocationDialog();
            }
        }
        // With no market chosen yet, the view model looks one up; this runs after both successful
        // and failed location results.
        if (ObjectUtils.isEmpty(APP.currentMarketId)) {
            viewModel.loadMarket();
        }
        // startLocating turns clicks off while locating, and any location result turns them back
        // on.
        addressText.setClickable(true);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Only the market-refresh message is handled; any other string posted on the bus is
        // ignored here.
        if (event.equals(getString(com.lanbevio.meatclient.R.string.select_market_refresh_home))) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // The recommendation observer replaces the list only when viewModel.page is 1 and
            // appends otherwise, so the page is reset before this reload.
            viewModel.page = 0;
            viewModel.loadRecommends();
            EventBusHelper.post(APP.appContext.getResources().getString(com.lanbevio.meatclient.R.string.load_bilike));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntityOptionAddres event) {
        if (event != null && !TextUtils.isEmpty(event.getAddress())) {
            // 新选的配送位置（选市场页带回的是标签上原来的地址）：找它附近的市场
            if (!addressText.getText().toString().equals(event.getAddress().trim())) {
                viewModel.loadMarket();
            }
            addressText.setText(event.getAddress().trim());
        }
    }

    @Override
    protected void initViews() {
        addressText = rootView.findViewById(com.lanbevio.meatclient.R.id.tv_address);
        scrollView = rootView.findViewById(com.lanbevio.meatclient.R.id.nestedScrollView);
        cityIcon = rootView.findViewById(com.lanbevio.meatclient.R.id.iv_city);
        marketplaceLayout = rootView.findViewById(com.lanbevio.meatclient.R.id.rl_option_marketplace);
        marketplaceText = rootView.findViewById(com.lanbevio.meatclient.R.id.tv_option_marketplace);
        meatText = rootView.findViewById(com.lanbevio.meatclient.R.id.tv_meat);
        mainLayout = rootView.findViewById(com.lanbevio.meatclient.R.id.rl_main);
        scanIcon = rootView.findViewById(com.lanbevio.meatclient.R.id.iv_scan);
        optionLayout = rootView.findViewById(com.lanbevio.meatclient.R.id.ll_option);
        merchandiseList = rootView.findViewById(com.lanbevio.meatclient.R.id.rv_merchandise);
        seekLayout = rootView.findViewById(com.lanbevio.meatclient.R.id.ll_seek);
        networkErrorLayout = rootView.findViewById(com.lanbevio.meatclient.R.id.ll_not_network);
        mainContainer = rootView.findViewById(com.lanbevio.meatclient.R.id.ll_main);
        frameLayout = rootView.findViewById(com.lanbevio.meatclient.R.id.framelayout);
        refreshLayout = rootView.findViewById(com.lanbevio.meatclient.R.id.refreshLayout);
    }

    @Override
    protected void initData() {
        // The host must be a MainActivity; its shopping tab is needed by the list adapter built in
        // initCategoryHeader.
        mainActivity = (MainActivity) getActivity();
        tabRadio = mainActivity.getShoppingTab();
        tabLayout = mainActivity.getMainLayout();
        initCategoryHeader();
        initRefresh();
        // Creates viewModel, so it must run before the loadData call below and before any
        // load-more or event handler uses viewModel.
        observeData();
        String id = PrefsUtil.getString(getContext(), "Marker_Id", "");
        String name = PrefsUtil.getString(getContext(), "marker_name", "");
        // A market saved in preferences is restored into APP.currentMarketId and loaded at once;
        // an empty id waits for the location flow, which calls loadMarket.
        if (!id.isEmpty()) {
            APP.currentMarketId = id;
            viewModel.loadData();
            EventBusHelper.post("购物车页获取猜你喜欢的商品");

        }
        if (!name.isEmpty()) {
            marketplaceText.setText(name);
        }
        // The dialog is shown on every start and closed later by the location and recommendation
        // handlers.
        loadingDialog = createLoadingDialog();
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        if (ObjectUtils.isEmpty(APP.selectedAddress) || ObjectUtils.isEmpty(APP.selectedAddress.getAddress())) {
            startLocating();
        } else {
            // An existing delivery address counts as a finished location step, so no locating
            // request is made.
            locationLoaded = true;
            if (recommendLoaded) {
                loadingDialog.dismiss();
            }
            String address = APP.selectedAddress.getAddress();
            addressText.setText(address);
        }
        // The listener is never removed, so the status bar padding is set again on every layout
        // pass of the frame.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyStatusBarPadding();
            }
        });
    }

    private void initCategoryHeader() {
        // Passing the list's parent gives the header correct layout params, and attachToRoot false
        // leaves adding it to the adapter.
        View headView = getLayoutInflater().inflate(com.lanbevio.meatclient.R.layout.home_head_category, (ViewGroup) merchandiseList.getParent(), false);
        this.categoryList = headView.findViewById(com.lanbevio.meatclient.R.id.rv_category);
        // once: the grid is filled again for each market
        categoryList.addItemDecoration(new GridSpaceDecoration(DensityUtils.dp2px(getContext(), itemSpacing)));
        categoryList.setFocusableInTouchMode(false);
        categoryList.requestFocus();
        // The adapter needs the tab radio from MainActivity, so tabRadio must already be set when
        // this runs.
        foodAdapter = new HomeBannerAdapter(com.lanbevio.meatclient.R.layout.item_home_food2, getActivity(), presenter, tabRadio,getContext());
        foodAdapter.addHeaderView(headView);
        merchandiseList.setAdapter(foodAdapter);
        foodAdapter.bindToRecyclerView(merchandiseList);
        merchandiseList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initRefresh() {
        // Pull-to-refresh is off; the layout is used only for the load-more footer, which asks the
        // view model for the next recommendations.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                viewModel.loadRecommends();
            }
        });
    }

    //自定义头部
    List<View> headerViews = new ArrayList<>();

    //设置推荐展示的
    private void observeData() {
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        viewModel.getCategories().observe(this, new Observer<Category>() {
            @Override
            public void onChanged(Category categoryBeans) {
                // Results that are null, unsuccessful or empty are ignored, keeping any grid
                // already shown.
                if (!ObjectUtils.isEmpty(categoryBeans) && categoryBeans.isSuccess() && categoryBeans.getResult().size() > 0) {
                    Logger.e(tag, categoryBeans.toString());
                    category = categoryBeans;
                    initCategoryList();
                    try {
                        // Index 1 of the activity's fragment list is cast to the category page; a
                        // wrong type or missing index is caught and only logged, so the home grid
                        // still shows.
                        categoryFragment = (CategoryFragment) mainActivity.fragments.get(1);
                        categoryFragment.onCategoriesLoaded(category);
                    } catch (Exception e) {
                        LogUtils.log(tag, "初始化分类页" + e.toString());
                    }
                }
            }
        });
        viewModel.getHomeRecommends().observe(this, new Observer<HomeRecommend>() {
            @Override
            public void onChanged(HomeRecommend homeRecommends) {
                // The recommendation result counts as loaded even when it failed or was empty, so
                // the dialog still closes.
                recommendLoaded = true;
                if (locationLoaded) {
                    // When location has already arrived, the dialog closes 1.5 seconds after this
                    // result.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, 1500);
                }
                if (homeRecommends != null && !ObjectUtils.isEmpty(homeRecommends) && homeRecommends.isSuccess() && homeRecommends.getResult().size() > 0) {
                    Logger.e(tag, homeRecommends.toString());
                    List<HomeRecommend.ResultBean> result = homeRecommends.getResult();
//                如果是第一页，刷新adapter，否者接着加载。
                    if (viewModel.page == 1) {
                        headerViews.clear();
                        foodAdapter.setNewData(result);
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                        // A first page under ten items is taken as the whole list: with 7 results
                        // load-more is turned off, while 10 or more leaves it on.
                        if (homeRecommends.getResult().size() < 10) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        if (homeRecommends.getResult().size() > 0) {
                            foodAdapter.addData((Collection) result);
                            refreshLayout.finishLoadMore(true);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // A failed or empty result ends the current load-more and marks that no more
                    // data follows.
                    refreshLayout.finishLoadMore(false);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        viewModel.getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {

            }
        });
    }

    private void initCategoryList() {
        CategoryAdapter categoryAdapter = new CategoryAdapter(com.lanbevio.meatclient.R.layout.item_home_category, getContext());
        // A new adapter and grid manager are set on each successful category result, replacing the
        // previous grid; the spacing decoration was added once in initCategoryHeader.
        categoryList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        categoryList.setAdapter(categoryAdapter);
        List<EntityHomeCategory> categories = new ArrayList<>();
        // Only the first five categories fit the five-column grid; fewer results give a shorter
        // row.
        for (int i = 0; i < category.getResult().size() && i < 5; i++) {
            EntityHomeCategory c = new EntityHomeCategory();
            c.setImgs(category.getResult().get(i).getImgUrl());
            c.setName(category.getResult().get(i).getName());
            categories.add(c);
        }
        categoryAdapter.setNewData(categories);
        categoryAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                // The clicked name is read from the item view and matched back to its index in the
                // full result list; if names repeat, showCategory is called once per match.
                String finalText = ((TextView) categoryAdapter.getViewByPosition(categoryList, position, com.lanbevio.meatclient.R.id.tv_login)).getText().toString();
                for (int i = 0; i < category.getResult().size(); i++) {
                    if (finalText.equals(category.getResult().get(i).getName())) {
                        mainActivity.showCategory(i);
                    }
                }
            }
        });
    }

    private float defaultAlpha = 0.25f;
    /**
     * Grid spacing in dp; as a field initializer it is already set when initCategoryHeader
     * converts it to pixels.
     */
    private int itemSpacing = 14;

    private void showLocationDialog() {
        // A dialog still on screen is closed first so repeated location failures never stack
        // dialogs.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        LogUtils.log(tag, "showlog");
        locationDialogCount++;
        NormalDialog.NormalDialogBuilder dialogBuilder = new NormalDialog.NormalDialogBuilder(getContext());
        dialogBuilder.setTitle(resString(com.lanbevio.meatclient.R.string.loaction_title));
        dialogBuilder.setMessage(resString(com.lanbevio.meatclient.R.string.loaction_msg));
        dialogBuilder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (locationDialog != null) {
                    locationDialog.dismiss();
                }
                // The settings screen reports back through onActivityResult with
                // LocationSettings.REQUEST_CODE.
                LocationSettings.openSettings(HomeFragment.this,HomeFragment.this.getActivity());
            }
        });
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (locationDialog != null) {
                    locationDialog.dismiss();
                }
            }
        });
        locationDialog = dialogBuilder.create();
        locationDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(tag, requestCode + "--------------verifyCode-----------" + resultCode);
        if (requestCode == LocationSettings.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                PermissionRequest request = new PermissionRequest(this);
                request.setLogging(true);
                // Only retries when no place name has been found yet; locating then starts whether
                // or not the permission was granted.
                if (APP.currentPoiName.isEmpty()) {
                    request.request(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            startLocating();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startLocating() {
        // Clicks on the label stay off until the location event handler turns them back on.
        addressText.setClickable(false);
        AmapLocator.requestLocation();
    }

    private void applyStatusBarPadding() {
        final int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        // Only the top padding is set, so the frame's content begins below the status bar.
        frameLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        // This fragment handles each of these clicks in onClick, dispatched by view id.
        addressText.setOnClickListener(this);
        cityIcon.setOnClickListener(this);
        marketplaceLayout.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        seekLayout.setOnClickListener(this);
    }

    @Override
    protected void onNoNetwork() {
        networkErrorLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        // The retry button shows the loading dialog, then reloads when the network is back, or
        // closes the dialog after one second and keeps the error view when it is still down.
        rootView.findViewById(com.lanbevio.meatclient.R.id.tv_load_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                if (NetworkUtils.isConnected()) {
                    networkErrorLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    viewModel.loadData();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择地址
            case com.lanbevio.meatclient.R.id.iv_city:
            case com.lanbevio.meatclient.R.id.tv_address:
                presenter.startActivity(LocationAddressActivity.class, null);
                break;
            //选择超市
            case com.lanbevio.meatclient.R.id.rl_option_marketplace:
                // Picking a market needs a delivery position: a missing address or a latitude of
                // exactly 0 sends the user to the address picker instead.
                if(ObjectUtils.isEmpty(APP.selectedAddress) || APP.selectedAddress.getLat() == 0 ){
                    ToastUtil.showShortToast("请先选择配送位置");
                    presenter.startActivity(LocationAddressActivity.class, null);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("lon", APP.selectedAddress.getLon());
                    bundle.putDouble("lat", APP.selectedAddress.getLat());
                    // The label's current text goes to the market page, which is the address that
                    // page later posts back through EntityOptionAddres.
                    bundle.putString("address", addressText.getText().toString());
                    presenter.startActivity(OptionMarketplaceActivity.class, bundle);
                }
                break;
            //二维码
            case com.lanbevio.meatclient.R.id.iv_scan:
                startActivity(new Intent(getActivity(), ScanerCodeActivity.class));
                break;
            //搜索
            case com.lanbevio.meatclient.R.id.ll_seek:
                presenter.startActivity(SeekActivity.class, null);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.lanbevio.meatclient.R.layout.fragment_home;
    }
}
