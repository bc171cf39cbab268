/*
 * Builds the profile tab: it shows the user's nickname or mobile number and avatar, draws rounded
 * shadowed cards, and sends taps to the order list, address, after-sale, customer service,
 * settings and profile screens. User data comes from three places: a JSON copy under the USERINFO
 * preference read in initData, the UserProfileViewModel LiveData, and UserInfo or message events
 * from EventBus. The LiveData observer also writes that preference and APP.userInfo. Tapping the
 * avatar checks the camera permission, opens a single-image picker with cropping and compression,
 * shows the picked image, and uploads the compressed file through ImageUploader. Each storage path
 * that comes back is then sent to userViewModel.uploadAvatar.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.UpToOSSBean;
import com.lanbevio.meatclient.entity.httpEntity.UserInfo;
import com.lanbevio.meatclient.ui.activity.CustomerServiceActivity;
import com.lanbevio.meatclient.ui.activity.MySetActivity;
import com.lanbevio.meatclient.ui.activity.AfterSaleOrRefundActivity;
import com.lanbevio.meatclient.ui.activity.OrderManageActivity;
import com.lanbevio.meatclient.ui.activity.address.AddressListActivity;
import com.lanbevio.meatclient.ui.activity.userinformation.PersonInformationActivity;
import com.zyp.mylibrary.widget.prioritylayout.QMUILinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Consumer;

/**
 * 我的
 */
public class MeFragment extends BaseLazyFragment {

    //第一组
    private RelativeLayout headLayout;
    private ImageView photoImage;
    private TextView loginText;
    private RelativeLayout loginLayout;
    private QMUILinearLayout orderLayout;
    private QMUILinearLayout myServerLayout;
    private TextView allOrderText;
    private ImageView allOrderImage;
    private ImageView moreImage;
    private LinearLayout orderStatusLayout;
    private LinearLayout waitPayLayout;
    private LinearLayout waitShipLayout;
    private LinearLayout waitReceiveLayout;
    private LinearLayout waitEvaluateLayout;
    private LinearLayout afterSaleLayout;
    private LinearLayout customerServiceLayout;

    //第二组
    private LinearLayout addressLayout;
    private LinearLayout mySetLayout;
    private LinearLayout inviteLayout;
    private QMUILinearLayout couponCardLayout;
    private QMUILinearLayout memberCardLayout;

    /**
     * These are shared by all rounded cards in initData: the shadow alpha and the shadow elevation in
     * dp before conversion.
     */
    private float shadowAlpha = 0.25f;
    private int shadowElevation = 2;

    /**
     * Created in initData and reused for every avatar upload from this fragment.
     */
    private ImageUploader uploader;
    /**
     * Set by initUserViewModel during initData; onEvent(String) calls loadProfile on it, so it
     * must be set before a login event arrives.
     */
    private UserProfileViewModel userViewModel;


    /**
     * 登录成功
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final String msg) {
        // The message is compared with localized string resources, so the sender must post exactly
        // that text. Login or bind success reloads the profile, and the result reaches loginText
        // through the LiveData observer; the exit message matches but changes nothing.
        if (msg.equals(resString(R.string.login_succeed)) || msg.equals(resString(R.string.bind_succeed)))
            userViewModel.loadProfile();
        else if (msg.equals(resString(R.string.app_exit_app))) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfo info) {
        // A nickname that is empty or is the literal text null falls back to the mobile number.
        // Unlike the observer, this handler does not check isSuccess.
        if (ObjectUtils.isEmpty(info.getResult().getNickname()) || info.getResult().getNickname().equals("null")) {
            loginText.setText(info.getResult().getMobile());
        } else {
            loginText.setText(info.getResult().getNickname());
        }
        // An empty image URL keeps the current avatar. Apart from a freshly picked image, this
        // handler is the only place here that loads one.
        if (!ObjectUtils.isEmpty(info.getResult().getImg_url())) {
            ImageLoader.loadImage(getContext(), info.getResult().getImg_url(), photoImage);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        headLayout = (RelativeLayout) rootView.findViewById(R.id.rl_head);
        // This id comes from the picture library's R class, and the avatar case in onClick matches
        // the same id.
        photoImage = (ImageView) rootView.findViewById(com.luck.picture.lib.R.id.iv_photo);
        loginText = (TextView) rootView.findViewById(R.id.tv_login);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login);
        orderLayout = (QMUILinearLayout) rootView.findViewById(R.id.qm_order);
        myServerLayout = (QMUILinearLayout) rootView.findViewById(R.id.qm_my_server);
        allOrderText = (TextView) rootView.findViewById(R.id.tv_all_order_details);
        allOrderImage = (ImageView) rootView.findViewById(R.id.iv_all_order_details);
        customerServiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_customer_service);
        moreImage = (ImageView) rootView.findViewById(R.id.iv_more);
        orderStatusLayout = (LinearLayout) rootView.findViewById(R.id.ll1);
        waitPayLayout = (LinearLayout) rootView.findViewById(R.id.ll_wait_pay_order);
        waitShipLayout = (LinearLayout) rootView.findViewById(R.id.ll_wait_shipments_order);
        waitReceiveLayout = (LinearLayout) rootView.findViewById(R.id.ll_wait_receive);
        waitEvaluateLayout = (LinearLayout) rootView.findViewById(R.id.ll_wait_evaluate);
        afterSaleLayout = (LinearLayout) rootView.findViewById(R.id.ll_after_sale_or_refund);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_address_list);
        mySetLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_set);
        inviteLayout = (LinearLayout) rootView.findViewById(R.id.ll_invite);
        couponCardLayout = (QMUILinearLayout) rootView.findViewById(R.id.card_1);
        memberCardLayout = (QMUILinearLayout) rootView.findViewById(R.id.card_2);

    }

    @Override
    protected void initData() {
        // The uploader is bound to the hosting activity.
        uploader = new ImageUploader(getActivity());
        // Each card gets a 13 dp corner radius, a shadow of shadowElevation dp and an alpha of
        // shadowAlpha. Only the order card also gets a red border.
        orderLayout.setRadiusAndShadow(DensityUtils.dp2px(getContext(), 13), DensityUtils.dp2px(getContext(), shadowElevation), shadowAlpha);
        orderLayout.setBorderColor(Color.RED);
        myServerLayout.setRadiusAndShadow(DensityUtils.dp2px(getContext(), 13), DensityUtils.dp2px(getContext(), shadowElevation), shadowAlpha);

        couponCardLayout.setRadiusAndShadow(DensityUtils.dp2px(getContext(), 13), DensityUtils.dp2px(getContext(), shadowElevation), shadowAlpha);
        memberCardLayout.setRadiusAndShadow(DensityUtils.dp2px(getContext(), 13), DensityUtils.dp2px(getContext(), shadowElevation), shadowAlpha);

        // Must run before the loadProfile call below, which needs userViewModel to be set.
        initUserViewModel();
        //赋值user
        String userInfo = PrefsUtil.getString(getContext(), "USERINFO", "");

        // A cached profile is shown without a network request. The profile is fetched only when no
        // copy is cached and an access token exists.
        if (!ObjectUtils.isEmpty(userInfo)) {
            UserInfo info = APP.gson.fromJson(userInfo, UserInfo.class);
            if (!ObjectUtils.isEmpty(info)) {
                // An unsuccessful cached response is ignored, which leaves APP.userInfo and
                // loginText unchanged.
                if (info.isSuccess()) {
                    if (!ObjectUtils.isEmpty(info.getResult().getNickname()) && !info.getResult().getNickname().equals("null")) {
                        loginText.setText(info.getResult().getNickname());
                    } else {
                        loginText.setText(info.getResult().getMobile());
                    }
                    APP.userInfo = info;
                }
            }
        } else {
            // With neither a cached copy nor a token, nothing is loaded.
            if (!ObjectUtils.isEmpty(APP.accessToken)) {
                userViewModel.loadProfile();
            }
        }
    }

    private void initUserViewModel() {
        // Creating ViewModel
        userViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);

        // With the fragment as lifecycle owner, updates are delivered only while it is active and
        // stop once it is destroyed.
        userViewModel.getUserInfo().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo data) {
                if (!ObjectUtils.isEmpty(data)) {
                    if (data.isSuccess()) {
                        if (ObjectUtils.isEmpty(data.getResult().getNickname()) || data.getResult().getNickname().equals("null")) {
                            loginText.setText(data.getResult().getMobile());
                        } else {
                            loginText.setText(data.getResult().getNickname());

                        }
                        // A successful response updates the shared APP.userInfo and rewrites the
                        // USERINFO cache, which the next initData reads before any request.
                        APP.userInfo = data;
                        String userInfo = APP.gson.toJson(data);
                        PrefsUtil.putString(getContext(), "USERINFO", userInfo);
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Every listener is this fragment, so the id switch in onClick decides what each tap does.
        loginText.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        allOrderText.setOnClickListener(this);
        allOrderImage.setOnClickListener(this);

        waitEvaluateLayout.setOnClickListener(this);
        waitPayLayout.setOnClickListener(this);
        waitReceiveLayout.setOnClickListener(this);
        waitShipLayout.setOnClickListener(this);

        addressLayout.setOnClickListener(this);
        afterSaleLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        mySetLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);

        couponCardLayout.setOnClickListener(this);
        memberCardLayout.setOnClickListener(this);

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        // Without a connection, every tap only shows a toast, even the ones that need no network
        // such as the avatar picker.
        if (!NetworkUtils.isConnected()) {

            ToastUtil.showShortToast(resString(R.string.not_network));
            return;
        }
        // A new bundle is made for each tap. Only the order cases put a type into it; the other
        // screens are started with null.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            //全部订单
            case R.id.iv_all_order_details:
            // The arrow image and its text both open the full order list.
            case R.id.tv_all_order_details:
                bundle.putInt("type", OrderManageActivity.TYPE_ALL);
                presenter.startActivity(OrderManageActivity.class, bundle);
                break;
            //待付款
            case R.id.ll_wait_pay_order:
                // The four status entries open the same order screen and differ only in the type
                // constant.
                bundle.putInt("type", OrderManageActivity.TYPE_PENDING_PAYMENT);
                presenter.startActivity(OrderManageActivity.class, bundle);
                break;
            //待发货
            case R.id.ll_wait_shipments_order:
                bundle.putInt("type", OrderManageActivity.TYPE_PENDING_DELIVERY);
                presenter.startActivity(OrderManageActivity.class, bundle);
                break;
            //待收货
            case R.id.ll_wait_receive:
                bundle.putInt("type", OrderManageActivity.TYPE_PENDING_RECEIPT);
                presenter.startActivity(OrderManageActivity.class, bundle);
                break;
            //待评价
            case R.id.ll_wait_evaluate:
                bundle.putInt("type", OrderManageActivity.TYPE_PENDING_REVIEW);
                presenter.startActivity(OrderManageActivity.class, bundle);
                break;
            //地址管理
            case R.id.ll_address_list:
                presenter.startActivity(AddressListActivity.class, null);
                break;
            //售后
            case R.id.ll_after_sale_or_refund:
                presenter.startActivity(AfterSaleOrRefundActivity.class, null);
                break;
            //联系客服
            case R.id.ll_customer_service:
                presenter.startActivity(CustomerServiceActivity.class, null);
                break;
            //我的设置
            case R.id.ll_my_set:
                presenter.startActivity(MySetActivity.class, null);
                break;
            //邀请好友
            case R.id.ll_invite:
                // Invite and both cards only show a not-yet-available notice.
                ToastUtil.showShortToast(getString(R.string.function_in_development));
                break;
            case R.id.card_1:
            case R.id.card_2:
                ToastUtil.showShortToast(getString(R.string.function_in_development));
                break;
            case R.id.tv_login:
            case R.id.rl_login://个人信息
                presenter.startActivity(PersonInformationActivity.class, null);
                break;
            case com.luck.picture.lib.R.id.iv_photo:
                // The avatar goes through the permission check, which then opens the gallery.
                checkCameraPermission();
                break;
            default:

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(tag, "onActivityResult" + resultCode);
        // Cancelled picks are ignored, and only the CHOOSE_REQUEST code that openGallery uses is
        // handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:    // 图片选择结果回调
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    // In single mode only the first entry matters. The original path is shown at
                    // once, while the compressed copy, made because openGallery sets
                    // compress(true), is uploaded.
                    if (localMedias.size() > 0) {
                        String path = localMedias.get(0).getPath();
                        ImageLoader.loadImage(getContext(), path, photoImage);

                        uploadAvatar(localMedias.get(0).getCompressPath());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadAvatar(String path) {
        List<UpToOSSBean> list = new ArrayList<>();
        UpToOSSBean up = new UpToOSSBean();
        // Each call sends one entry of type 0 to the fixed small-profiles folder.
        up.setPath(path);
        up.setType(0);
        up.setFOLDER("shared/images/profiles/small");
        list.add(up);
        uploader.upload(list);
        uploader.setUploadCallback(new ImageUploader.UploadCallback() {
            @Override
            public void onUploaded(List<UpToOSSBean> data) {
                // A null or empty result counts as a failed upload. Otherwise each returned
                // storage path is shown in a toast and passed to the view model.
                if (data != null && data.size() != 0) {
                    List<String> imgPathList = new ArrayList<>();
                    for (UpToOSSBean bean : data) {
                        ToastUtil.showShortToast(bean.getOssPath() + "头像路径");
                        imgPathList.add(bean.getOssPath());
                        userViewModel.uploadAvatar(bean.getOssPath());
                    }
                } else {
                    ToastUtil.showShortToast("上传失败");
                }
            }
        });
    }

    private void checkCameraPermission() {
        // If the permission is already granted, the gallery opens at once. Otherwise the request
        // result reaches the Consumer, and a refusal opens nothing and shows nothing.
        boolean alreadyGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!alreadyGranted) {
            PermissionRequest permissionRequest = new PermissionRequest(MeFragment.this);
            permissionRequest.setLogging(true);
            permissionRequest.request(new String[]{Manifest.permission.CAMERA})
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            if (granted) {
                                openGallery();
                            }
                        }
                    });
        } else {
            openGallery();
        }
    }

    public void openGallery() {
        // The picker returns through onActivityResult with CHOOSE_REQUEST. It uses Glide as the
        // image engine, allows one image, crops, and leaves out GIFs.
        PictureSelector.create(MeFragment.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .compress(true)
                .isGif(false)
                .enableCrop(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
