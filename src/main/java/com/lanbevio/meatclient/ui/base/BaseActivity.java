/*
 * Base screen that frames each subclass layout inside a shared layout holding a title bar, a
 * no-network panel and a loading dialog. onCreate sets that shared layout and inflates the
 * subclass layout into it. It then runs the subclass hooks initView, initData and initListener
 * around the lookups of the frame's own views. Last, it registers with EventBus, styles the status
 * bar and checks the network. onDestroy undoes the dialog, EventBus and ActivityStack steps taken
 * in onCreate.
 */
package com.lanbevio.meatclient.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.R;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseViewModel;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoadingDialog;
import unnamed.NetworkUtils;
import unnamed.Navigator;
import unnamed.ActivityStack;
import unnamed.StatusBarUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * getClass() resolves to the concrete subclass, so log lines name the actual screen.
     */
    public final String tag = getClass().getSimpleName();

    public Navigator statusHelper;
    /**
     * Starts true and then follows the lifecycle: onResume sets it and onPause clears it.
     */
    public boolean isResumed = true;
    /**
     * Cleared only by the network check at the end of onCreate; nothing here sets it back to true.
     */
    public boolean networkAvailable = true;
    public TextView titleText;
    public TextView backText;
    public LoadingDialog loadingDialog;
    public LinearLayout notNetworkLayout;
    private RelativeLayout actionBarLayout;
    private ImageView backImage;
    private ImageView titleBarImage;
    private LinearLayout rootLayout;

    /**
     * Skipped silently while titleText is null, so calling it from initView, before findViews
     * runs, has no effect. actionBarLayout is used unchecked, so a layout with a title view must
     * also have ly_main_actionbar.
     */
    protected void showTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
            actionBarLayout.setVisibility(View.VISIBLE);
            showBackButton();
        }
    }

    /**
     * The back arrow closes this screen; without img_back only an error is logged.
     */
    protected void showBackButton() {
        if (backImage != null) {
            backImage.setVisibility(View.VISIBLE);
            backImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            Logger.t(tag).e("ivBack is null ,please check out");
        }
    }

    /**
     * The text goes in the tv_back view, and tapping it also closes the screen.
     */
    protected void showRightText(String text) {
        if (backText != null) {
            backText.setVisibility(View.VISIBLE);
            backText.setText(text);
            backText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            Logger.t(tag).e("ivBack is null ,please check out");
        }
    }

    /**
     * Taps on the title-bar image go to this activity's own onClick, which subclasses supply.
     */
    protected void showTitleBarImage(int resId) {
        if (titleBarImage != null) {
            titleBarImage.setImageResource(resId);
            titleBarImage.setOnClickListener(this);
        } else {
            Logger.t(tag).e("ivBack is null ,please check out");
        }
    }

    /**
     * Built once in onCreate, before initData, so subclasses can show it from initData onward;
     * handleEvent and onDestroy use this same instance.
     */
    public void initLoadingDialog() {
        loadingDialog = new LoadingDialog.Builder(this)
                .setStyle(1)
                .setMessage("正在加载")
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The shared frame must be set first because initContentView looks up root_layout inside
        // it.
        setContentView(R.layout.activity_base);
        initContentView();
        ActivityStack.setup(this);
        statusHelper = new ActivityStack();
        // initView runs before findViews and initNotNetworkView, so the title-bar fields and the
        // offline panel are still null inside it.
        initView();
        findViews();
        initNotNetworkView();
        initLoadingDialog();
        initData();
        initListener();
        // The inherited onEvent gives EventBus the subscriber method it requires of every
        // registered class.
        EventBus.getDefault().register(this);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Asks for dark status-bar icons on a transparent bar. Where light mode cannot be applied,
        // a translucent black tint (alpha 0x55 of 0xFF) keeps white icons readable.
        StatusBarUtils.setLightMode(this,true);
        StatusBarUtils.setTransparent(this);
        if (!StatusBarUtils.isLightMode(this, true)) {
            StatusBarUtils.setColor(this, 0x55000000);
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showSingleToast(getResString(R.string.not_network));
            networkAvailable = false;
            showNotNetworkView();
        }
    }


    protected void initNotNetworkView() {
        notNetworkLayout = (LinearLayout) findViewById(R.id.ll_not_network);
    }

    /**
     * Needs ll_not_network and tv_load_data in the shared layout. The retry button hides the panel
     * and calls loadData without checking the network again, and it leaves networkAvailable
     * unchanged.
     */
    protected void showNotNetworkView() {
        notNetworkLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_load_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notNetworkLayout.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    protected abstract void loadData();

    /**
     * 布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * The view is inflated with no parent and then added to root_layout, filling it in both
     * directions. If the shared layout lacks root_layout, the subclass layout is never shown.
     */
    private void initContentView() {
        View contentView = View.inflate(this, getLayoutId(), null);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        if (rootLayout == null) {
            return;
        }
        rootLayout.addView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void findViews() {
        actionBarLayout = (RelativeLayout) findViewById(R.id.ly_main_actionbar);
        backImage = (ImageView) findViewById(R.id.img_back);
        backText = (TextView)findViewById(R.id.tv_back);
        titleText = (TextView) findViewById(R.id.title);
        titleBarImage = (ImageView) findViewById(R.id.iv_title_bar);
    }


    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听器
     */
    protected abstract void initListener();

    /**
     * Empty main-thread subscriber for String events, which subclasses may override.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {

    }

    /**
     * Checks in order, and the first match wins: the show-dialog text shows the loading dialog,
     * and the done or error text dismisses it. The no-network text reveals the offline panel
     * without wiring its retry button, and any other string is ignored. event must not be null.
     */
    public void handleEvent(String event, BaseViewModel viewModel) {
        // analyze event from ViewModel
        if (event.equals(viewModel.showDialogText)) {
            loadingDialog.show();
        } else if (event.equals(viewModel.doneText)) {
            loadingDialog.dismiss();
        } else if (event.equals(viewModel.errorText)) {
            loadingDialog.dismiss();
        } else if (event.equals(viewModel.noNetworkText)) {
            notNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed first so it does not outlive the window. The EventBus and
        // ActivityStack registrations are then reversed before the framework teardown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        ActivityStack.release(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }


    public String getResString(int resId) {
        return getResources().getString(resId);
    }

}
