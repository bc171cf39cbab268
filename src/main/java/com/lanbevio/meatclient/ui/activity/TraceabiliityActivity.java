/*
 * Shows one product's traceability record on a single scrolling page. The record arrives through
 * TraceabilityViewModel's LiveData and fills an origin-picture banner, a certificate banner, a
 * list of tracing steps and, through StoreViewModel keyed by profileId, the seller's details
 * block. Two overlay layers (origin and certs) sit above the page, and the one panelShown flag
 * tells onClick, onBackPressed and the adapters' item clicks whether a layer is open. The
 * launching intent must carry productId, profileId and type before initData runs; type 1 opens the
 * certs layer as soon as certificates arrive.
 */
package com.lanbevio.meatclient.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.PurchaseTime;
import com.lanbevio.meatclient.entity.httpEntity.StoreDetails;
import com.lanbevio.meatclient.entity.httpEntity.Traceability;
import com.lanbevio.meatclient.ui.base.BaseActivity;
import com.lanbevio.meatclient.ui.widget.BannerLayoutManager;
import com.zyp.mylibrary.widget.circleindicator.CircleIndicator2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.BaseAdapter;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.lifecycle.Observer;
import unnamed.ImageAdapter;
import unnamed.ObjectUtils;
import androidx.lifecycle.ViewModelProviders;
import unnamed.StatusBarUtils;
import unnamed.StoreViewModel;
import unnamed.TraceTimeAdapter;
import unnamed.TraceabilityViewModel;

public class TraceabiliityActivity extends BaseActivity {

    private LinearLayout mainLayout;
    private RelativeLayout actionBar;
    private TextView titleView;
    private NestedScrollView scrollView;

    private TextView customCodeView;
    private TextView ownerView;
    private TextView storeNameView;
    private TextView taxView;
    private TextView creditView;
    private TextView telView;

    private RelativeLayout certsRow;
    private TextView proverView;
    private RelativeLayout originRow;
    private TextView pictureView;

    private LinearLayout firstLayout;
    private RecyclerView tracingList;

    private View firstDivider;

    private RelativeLayout originLayer;
    private RecyclerView originList;
    private CircleIndicator2 pageIndicator;

    private RelativeLayout certsLayer;
    private RecyclerView certsList;

    private ImageAdapter originAdapter;
    private TextView telLabelView;
    private ImageView backButton;
    private View divider;


    List items = new ArrayList<PurchaseTime>();

    private Traceability traceability;
    private String productId, profileId;
    private int type;
    /**
     * Grows a view from 40% to full size around the parent's centre; hideAnimation below shrinks
     * it from full size to nothing around the same pivot. initData gives both a 400 ms duration.
     */
    private ScaleAnimation showAnimation = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f,
            Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
    private ScaleAnimation hideAnimation = new ScaleAnimation(1, 0, 1, 0,
            Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
    /**
     * One flag covers both layers, so a back press or a tap on a layer's background closes
     * whichever layer is open without tracking which one it was.
     */
    boolean panelShown = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void initView() {
        // Binds every view field that initData, initListener and onClick use, so those methods
        // need this to have run first.
        mainLayout = findViewById(R.id.ll_main);
        actionBar = findViewById(R.id.ly_main_actionbar);
        titleView = findViewById(R.id.tv_title);
        scrollView = findViewById(R.id.nestedScrollView);

        divider = findViewById(R.id.v2);
        storeNameView = findViewById(R.id.tv_login);
        ownerView = findViewById(R.id.tv_owner);
        customCodeView = findViewById(R.id.tv_custom_code);
        taxView = findViewById(R.id.tv_tax);
        creditView = findViewById(R.id.tv_credit);

        telView = findViewById(R.id.tv_tel);
        certsRow = findViewById(R.id.rl_certs);
        proverView = findViewById(R.id.tv_prover);
        originRow = findViewById(R.id.rl_origin);
        pictureView = findViewById(R.id.tv_picture);

        firstLayout = findViewById(R.id.ll1);
        firstDivider = findViewById(R.id.v1);
        tracingList = findViewById(R.id.rv1);

        originLayer = findViewById(R.id.origin);
        originList = findViewById(R.id.rv_origin);
        pageIndicator = findViewById(R.id.indicator);

        certsLayer = findViewById(R.id.certs);
        certsList = findViewById(R.id.rv_certs);

        backButton = findViewById(R.id.iv_back);
        telLabelView = findViewById(R.id.tv_tel_lable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightMode(this, false);
    }

    @Override
    public void initData() {
        titleView.setText("青禾安心肉菜溯源信息");
        showAnimation.setDuration(400);
        hideAnimation.setDuration(400);
        // With nested scrolling off, the inner list does not scroll on its own and moves with the
        // outer NestedScrollView as part of the page.
        scrollView.setNestedScrollingEnabled(false);
        tracingList.setNestedScrollingEnabled(false);

        padBelowStatusBar();

        // The intent must carry extras: with none, getExtras returns null and the next line
        // throws.
        Bundle extras = getIntent().getExtras();
        productId = extras.getString("productId");
        profileId = extras.getString("profileId");
        // getInt returns 0 when the key is absent, and only the value 1 changes behaviour (in
        // initCertsList).
        type = extras.getInt("type");

        TraceabilityViewModel model = ViewModelProviders.of(this).get(TraceabilityViewModel.class);

        // The observer is tied to this activity's lifecycle; each new value rebuilds every list
        // from scratch.
        model.getTraceability(productId, profileId).observe(this, new Observer<Traceability>() {
            @Override
            public void onChanged(Traceability record) {
                // The record is stored before the init methods run because they read this field
                // and take no parameter.
                traceability = record;
                if (!ObjectUtils.isEmpty(record)) {
                    // The two banners are built only when their picture lists are non-empty,
                    // because BannerLayoutManager is sized from the list's count; the tracing list
                    // and details block are always built.
                    if (record.getResult().getOrigin().size() > 0)
                        initOriginList();
                    if (record.getResult().getCerts().size() > 0)
                        initCertsList();
                    initTracingList();
                    initContentView();
                }
            }
        });
    }


    /**
     * setPadding replaces all four sides, so the top padding becomes the status bar height and any
     * left, right or bottom padding from the layout drops to zero.
     */
    private void padBelowStatusBar() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        mainLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    private void initCertsList() {
        // The banner layout manager is given the certificate count, e.g. 3 certificates give a
        // count of 3.
        certsList.setLayoutManager(new BannerLayoutManager(TraceabiliityActivity.this, certsList, traceability.getResult().getCerts().size()));
        ImageAdapter certsAdapter = new ImageAdapter(R.layout.item_authentication_picture);
        certsList.setAdapter(certsAdapter);
        certsAdapter.setNewData(traceability.getResult().getCerts());
        certsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                // Tapping a certificate closes the layer only while it is marked open; the hide
                // animation is attached before the view is set to GONE.
                if (panelShown) {
                    certsLayer.setAnimation(hideAnimation);
                    hideAnimation.start();
                    certsLayer.setVisibility(View.GONE);
                    panelShown = false;
                }
            }
        });

        // Type 1 shows the certs layer at once, without the show animation, and marks it open so
        // the next tap or back press closes it.
        if (type == 1){
            panelShown = true;
            certsLayer.setVisibility(View.VISIBLE);
        }

    }

    private void initOriginList() {
        originList.setLayoutManager(new BannerLayoutManager(TraceabiliityActivity.this, originList, traceability.getResult().getOrigin().size()));
        originAdapter = new ImageAdapter(R.layout.item_authentication_picture);
        originList.setAdapter(originAdapter);
        originAdapter.setNewData(traceability.getResult().getOrigin());
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // attachToRecyclerView throws IllegalStateException when the list already has a fling
        // listener, so clearing it first lets this method run again when the record changes.
        originList.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(originList);
        // The indicator reads the snap helper's current page to mark which picture is shown.
        pageIndicator.attachToRecyclerView(originList, snapHelper);

        originAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                if (panelShown){
                    originLayer.setAnimation(hideAnimation);
                    hideAnimation.start();
                    originLayer.setVisibility(View.GONE);
                    panelShown = false;
                }
            }
        });

    }

    @Override
    public void loadData() {

    }

    /**
     * Fills the 主体信息 block from the seller's profile, loaded as the tabbed record's home tab
     * loads it. The profile carries no tax number, so that row keeps no value.
     */
    private void initContentView() {
        // The details block is loaded separately from the traceability record; the observer is
        // attached before loadStore starts the request.
        StoreViewModel storeViewModel = ViewModelProviders.of(this).get(StoreViewModel.class);
        storeViewModel.getStoreDetailsData().observe(this, new Observer<StoreDetails>() {
            @Override
            public void onChanged(StoreDetails data) {
                // On a null or failed response the text views keep whatever they already show.
                if (data != null && data.isSuccess()) {
                    storeNameView.setText(data.getResult().getName());
                    ownerView.setText(data.getResult().getOwner());
                    customCodeView.setText(data.getResult().getCustomCode());
                    // The credit score gets a unit suffix, e.g. 95 becomes "95分".
                    creditView.setText(data.getResult().getCredit() + "分");
                    telView.setText(data.getResult().getTel());
                }
            }
        });
        storeViewModel.loadStore(profileId);
    }

    private void initTracingList() {
        TraceTimeAdapter tracingAdapter = new TraceTimeAdapter(R.layout.item_authentication_tiem_trace, this);
        tracingList.setAdapter(tracingAdapter);
        tracingList.setLayoutManager(new LinearLayoutManager(this));
        // One PurchaseTime collects one card per tracing entry, in the order the record lists
        // them.
        PurchaseTime purchaseTime = new PurchaseTime();
        for (int i = 0; i < traceability.getResult().getTracing().size(); i++) {
            Traceability.ResultBean.TracingBean tracingBean =
                    traceability.getResult().getTracing().get(i);
            // Each card is titled with the entry's name and gets five labelled rows in a fixed
            // order: product name, purchase time, batch, place of origin, inspection result.
            PurchaseTime.details purchaseDetail = new PurchaseTime.details();
            purchaseDetail.setName(tracingBean.getName());

            PurchaseTime.details.item nameItem = new PurchaseTime.details.item();
            nameItem.setLable("产品名称");
            nameItem.setValue(tracingBean.getProduct_name());

            PurchaseTime.details.item inTime = new PurchaseTime.details.item();
            inTime.setLable("进货时间");
            // The pattern expects local date-time text without a zone, so the parsed time is read
            // in the device's default time zone.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date;
            try {
                date = formatter.parse(tracingBean.getCreate());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // The month is zero-based, hence the +1. Values are not
                // zero-padded, so month 5, day 7 prints as "5/7", not "05/07".
                String year = cal.get(Calendar.YEAR) + "";
                String month = cal.get(Calendar.MONTH) + 1 + "";
                String day = cal.get(Calendar.DATE) + "";
                inTime.setValue(year + "/" + month + "/" + day);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // only the last 8 characters of a long batch number are shown
            PurchaseTime.details.item batch = new PurchaseTime.details.item();
            batch.setLable("产品批次");
            String batchNumber = tracingBean.getBno();
            int batchNumberLength = batchNumber.length();
            // E.g. a 12-character batch number keeps characters 4 to 11, its last 8; one of 8
            // characters or fewer is shown whole.
            if (batchNumberLength > 8) {
                batch.setValue(batchNumber.substring(batchNumberLength - 8, batchNumberLength));
            } else {
                batch.setValue(batchNumber);
            }

            PurchaseTime.details.item place = new PurchaseTime.details.item();
            place.setLable("产地");
            place.setValue(tracingBean.getOrigin_place());

            PurchaseTime.details.item result = new PurchaseTime.details.item();
            result.setLable("检验结果");
            result.setValue(tracingBean.getInspection());


            purchaseDetail.itemList.add(nameItem);
            purchaseDetail.itemList.add(inTime);
            purchaseDetail.itemList.add(batch);
            purchaseDetail.itemList.add(place);
            purchaseDetail.itemList.add(result);

            purchaseTime.purchaseList.add(purchaseDetail);

        }

        // The adapter receives the finished list in one call after every card is built.
        tracingAdapter.setNewData(purchaseTime.getPurchaseList());
    }

    @Override
    public void initListener() {
        // The activity itself is the click listener for these views; onClick tells them apart by
        // view id.
        firstLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        certsRow.setOnClickListener(this);
        originRow.setOnClickListener(this);
        certsLayer.setOnClickListener(this);
        originLayer.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // A tap on either layer's own background closes both layers at once, without the hide
            // animation.
            case R.id.certs:
            case R.id.origin:
                panelShown = false;
                originLayer.setVisibility(View.GONE);
                certsLayer.setVisibility(View.GONE);
                break;
            case R.id.rl_certs:
                // The layer is made visible before the show animation is attached and started, so
                // the scale animation plays on a view that is already shown.
                panelShown = true;
                certsLayer.setVisibility(View.VISIBLE);
                certsLayer.setAnimation(showAnimation);
                showAnimation.start();
                break;
            case R.id.rl_origin:
                panelShown = true;
                originLayer.setVisibility(View.VISIBLE);
                originLayer.setAnimation(showAnimation);
                showAnimation.start();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (showAnimation != null) {
            showAnimation.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open layer; only a back press with no layer open finishes the
        // activity.
        if (panelShown) {
            panelShown = false;
            originLayer.setVisibility(View.GONE);
            certsLayer.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

}
