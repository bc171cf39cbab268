/*
 * Presents a traceability record as four tabs, keeping a CommonTabLayout and a ViewPager of
 * fragments in step through two mirrored listeners. TraceabilityViewModel fetches the record,
 * which is posted as a sticky EventBus event and removed again in onDestroy. Its certificate
 * pictures fill a picture layer that an EntityOpenImages event opens at a given position and that
 * a tap on any picture closes. The intent extras productId, profileId and type pick the record and
 * the starting tab.
 */
package com.lanbevio.meatclient.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityOpenImages;
import com.lanbevio.meatclient.entity.TabEntity;
import com.lanbevio.meatclient.entity.httpEntity.Traceability;
import com.lanbevio.meatclient.ui.base.BaseActivity;
import com.lanbevio.meatclient.ui.widget.BannerLayoutManager;
import com.zyp.mylibrary.widget.circleindicator.CircleIndicator2;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseAdapter;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.lifecycle.Observer;
import unnamed.EvaluateFragment;
import unnamed.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ObjectUtils;
import androidx.lifecycle.ViewModelProviders;
import unnamed.PictureAdapter;
import unnamed.StatusBarUtils;
import unnamed.TabPagerAdapter;
import unnamed.TraceHomeFragment;
import unnamed.TraceMessageFragment;
import unnamed.TraceReportFragment;
import unnamed.TraceabilityViewModel;

public class TraceabiliityManageActivity extends BaseActivity {
    private LinearLayout mainLayout;

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView finishView;
    private TextView backView;
    private String productId;
    public String profileId;
    private int type;

    private RelativeLayout imagesLayer;
    private RecyclerView imagesList;
    private CircleIndicator2 pageIndicator;

    private PictureAdapter pictureAdapter;

    /**
     * The three arrays are index-aligned, and initData adds the fragments in the same order, so
     * tab i has title i, icons i and fragment i.
     */
    private String[] tabTitles = {"主体信息", "追溯信息", "检测报告", "消费评价"};
    private int[] tabIconsNormal = {R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4};
    private int[] tabIconsSelected = {R.drawable.bs1, R.drawable.bs2, R.drawable.bs3, R.drawable.bs4};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void initView() {
        mainLayout = findViewById(R.id.ll_main);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);
        finishView = findViewById(R.id.iv_finsh);
        backView = findViewById(R.id.tv_back);

        imagesLayer = findViewById(R.id.rl_imags);
        imagesList = findViewById(R.id.rv_imags);
        pageIndicator = findViewById(R.id.indicator);
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_traceabiliity_manage;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntityOpenImages entity) {
        imagesLayer.setVisibility(View.VISIBLE);
        imagesList.scrollToPosition(entity.getPostion());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightMode(this, false);
    }

    @Override
    public void onDestroy() {
        // The record is posted sticky for the tabs made after it arrives; the next screen must not see it.
        EventBusHelper.getInstance().removeStickyEvent(Traceability.class);
        super.onDestroy();
    }

    @Override
    public void initData() {
        padBelowStatusBar();
        Bundle extras = getIntent().getExtras();
        productId = extras.getString("productId");
        profileId = extras.getString("profileId");
        type = extras.getInt("type");

        // The loop runs over tabTitles.length, so both icon arrays need at least as many entries
        // as there are titles.
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], tabIconsSelected[i], tabIconsNormal[i]));
        }
        tabLayout.setTabData(tabEntities);

        fragments.add(new TraceHomeFragment());
        fragments.add(new TraceMessageFragment());
        fragments.add(new TraceReportFragment());
        fragments.add(new EvaluateFragment());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(tabTitles)));

        // A tap on a tab moves the pager, and the page listener below highlights the tab after a
        // swipe, so the two always show the same position.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Type 1 opens the 检测报告 tab; any other value opens the first.
        if (type == 1) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(0);
        }
        // With four pages, a limit of 4 keeps every fragment alive once created instead of
        // destroying the ones far from the current page.
        viewPager.setOffscreenPageLimit(4);

        TraceabilityViewModel model = ViewModelProviders.of(this).get(TraceabilityViewModel.class);
        // pictureAdapter is assigned only in initPictureLayer, so that call has to happen before
        // the first onChanged reads it.
        model.getTraceability(productId, profileId).observe(this, new Observer<Traceability>() {
            @Override
            public void onChanged(Traceability traceability) {
                if (!ObjectUtils.isEmpty(traceability)) {
                    // The picture data is replaced only when certificates exist; an empty list
                    // leaves the adapter as it was.
                    if (traceability.getResult().getCerts().size() > 0) {
                        pictureAdapter.setNewData(traceability.getResult().getCerts());
                    }
                    // A sticky post keeps the latest record, so subscribers that register after it
                    // arrives still receive it.
                    EventBusHelper.getInstance().postSticky(traceability);
                }
            }
        });
        initPictureLayer();
    }

    private void padBelowStatusBar() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        mainLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    private void initPictureLayer() {
        // The banner layout manager gets a fixed count of 3, whatever the number of certificates.
        imagesList.setLayoutManager(new BannerLayoutManager(TraceabiliityManageActivity.this, imagesList, 3));
        pictureAdapter = new PictureAdapter(R.layout.item_authentication_picture);
        imagesList.setAdapter(pictureAdapter);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(imagesList);
        pageIndicator.attachToRecyclerView(imagesList, snapHelper);

        pictureAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                imagesLayer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initListener() {
        finishView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close icon and the back text both finish the activity.
        if (id == R.id.iv_finsh) {
            finish();
        } else if (id == R.id.tv_back) {
            finish();
        }
    }

}
