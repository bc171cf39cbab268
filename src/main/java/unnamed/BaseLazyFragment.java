/*
 * Inflates a layout from getLayoutId, runs the subclass setup hooks once the view exists, and
 * holds back lazyLoad until the fragment is both created and shown to the user. onViewCreated
 * calls initViews, initView, initListeners, initListener and initData in that order, then
 * registers through EventBusHelper and styles the status bar. onDestroy undoes the registration.
 * The flags visibleToUser, created, dataLoaded and hidden are shared by setUserVisibleHint,
 * onActivityCreated and tryLazyLoad, and decide when lazyLoad, onVisible and onInvisible fire.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.R;
import com.zyp.mylibrary.widget.loding.QMUILoadingView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLazyFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public Navigator presenter = new ActivityStack();
    public String tag = this.getClass().getSimpleName();
    public boolean visibleToUser = false;
    public boolean created = false;
    /**
     * This class only ever sets dataLoaded to true, so lazyLoad runs at most once per fragment
     * instance.
     */
    public boolean dataLoaded = false;
    public boolean hidden = false;


    protected void onNoNetwork() {
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    // 有的子类用 initView / initListener 这两个名字，和 initViews / initListeners 一起调用
    protected void initView() {
    }

    protected abstract void initData();

    protected void initListeners() {
    }

    protected void initListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Builds a new dialog on every call that the user cannot cancel. It adds a 32dp black
     * QMUILoadingView to ll_main, so R.layout.loading must hold a LinearLayout with that id or the
     * cast or addView fails.
     */
    public LoadingDialog createLoadingDialog() {
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.setContentView(R.layout.loading);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_main);
        QMUILoadingView qmuiLoadingView = new QMUILoadingView(getContext());
        qmuiLoadingView.setColor(Color.BLACK);
        qmuiLoadingView.setSize(DensityUtils.dpToPx(getContext(),32));
        qmuiLoadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(qmuiLoadingView);
        dialog.setCancelable(false);
        return dialog;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews();
        initView();
        initListeners();
        initListener();
        initData();
        // Paired with the unregister in onDestroy; it happens after initData, once per created
        // view.
        EventBusHelper.register(this);
        StatusBarUtils.setLightStatusBar(getActivity(), false);
        StatusBarUtils.setTranslucent(getActivity());
        // A fixed status bar color is set only when light mode is reported as unsupported.
        if (!StatusBarUtils.isLightModeSupported(getActivity(), true)) {
            StatusBarUtils.setStatusBarColor(getActivity(), 0x55000000);
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            onNoNetwork();
        }
    }
    /**
     * Whichever comes second, this or a true visibility hint, triggers the load. For example, if
     * the pager sends true first, created is still false, so nothing loads until this sets it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        created = true;
        tryLazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(tag, "setUserVisibleHint() -> isVisibleToUser: " + isVisibleToUser);
        visibleToUser = isVisibleToUser;
        tryLazyLoad();
        // onVisible runs on every true hint after creation. onInvisible needs hidden to be false,
        // so repeated false hints call it once until a later true hint clears hidden.
        if (visibleToUser && created) {
            hidden = false;
            onVisible();
        } else if (!visibleToUser && created && !hidden) {
            hidden = true;
            onInvisible();
        }
    }

    // Runs lazyLoad() once, the first time the fragment is both visible and created.
    public void tryLazyLoad() {
        if (visibleToUser && created && !dataLoaded) {
            dataLoaded = true;
            lazyLoad();
        }
    }
    public String resString(int id){
        return getResources().getString(id);
    }
    protected void onInvisible() {
    }

    public void onVisible() {
    }

    protected void lazyLoad() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {

    }

}
