/*
 * Confirms an order before payment: it reads either a single buy-now purchase or a cart selection
 * from the launching intent, then shows the items, total price, item count, default delivery
 * address and a chosen delivery hour. initData builds the order list, the time picker, the order
 * data and the delivery slots, in that order. Cash orders are submitted with viewModel.buyNow or
 * checkout, and a successful checkoutOrder opens PayCompleteActivity. Other pay types call
 * viewModel.pay; the returned acptn number either shows an error dialog or starts UPPayAssistEx,
 * whose result arrives in onActivityResult. Address views are filled both by
 * DefaultAddressViewModel and by EventBus events.
 */
package com.lanbevio.meatclient.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unionpay.UPPayAssistEx;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityDialogDay;
import com.lanbevio.meatclient.entity.EntityDialogTime;
import com.lanbevio.meatclient.entity.PayResult;
import com.lanbevio.meatclient.entity.ProvinceBean;
import com.lanbevio.meatclient.entity.httpEntity.Address;
import com.lanbevio.meatclient.entity.httpEntity.BaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.CheckoutOrder;
import com.lanbevio.meatclient.entity.httpEntity.NowPay;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.ToPayMerchandis;
import com.lanbevio.meatclient.entity.httpEntity.UserInfo;
import com.lanbevio.meatclient.ui.activity.address.AddressListActivity;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseAdapter;
import unnamed.DistributionTimeDialog;
import unnamed.DefaultAddressViewModel;
import unnamed.PayViewModel;
import unnamed.CartGroupAdapter;
import unnamed.DayAdapter;
import unnamed.TimeAdapter;
import unnamed.EventBusHelper;
import unnamed.ActivityNavigator;
import unnamed.ToastUtil;
import unnamed.LogUtils;
import unnamed.ObjectUtils;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import unnamed.TimePickerBuilder;
import unnamed.OnOptionsSelectListener;
import unnamed.OnTimeSelectChangeListener;
import unnamed.OptionsPickerView;

/**
 * 确认订单页面
 *
 */

public class AffirmOrderActivity extends BaseActivity {

    /**
     * Compared with the intent extra "type". A value of 1 means the "bean" extra is a NowPay; any
     * other value means it is a ToPayMerchandis.
     */
    public static int TYPE_NOW_BUY = 1;

    /**
     * Pay-type codes stored in currentPayType and passed to viewModel.pay. The cash code PAY_CASH
     * (0) is the only one that skips pay and submits the order directly.
     */
    public static int PAY_WECHAT = 1;
    public static int PAY_ALIPAY = 2;
    public static int PAY_YSF = 3;

    private NestedScrollView scrollView;

    private RecyclerView recyclerOrder;

    private ImageView imgWxCheck;
    private ImageView imgZfbCheck;

    private ImageView imgYsfCheck;

    private RelativeLayout layoutWx;
    private RelativeLayout layoutZfb;

    private RelativeLayout layoutYsf;
    private TextView labelTip1;
    private LinearLayout layoutGoPay;

    private TextView textDistributionTime;

    private TextView textPrice;

    private TextView textAddress;
    private TextView textAddressDetail;
    private TextView textUserName;
    private TextView textUserPhone;


    private RelativeLayout layoutAddress;

    private TextView textDay;


    private PayViewModel viewModel;

    private RelativeLayout layoutCash;
    private ImageView imgCashCheck;

    private RelativeLayout layoutOne;
    private ImageView imgMore;
    private ImageView imgSelectAddress;
    private ImageView imgIcon0;
    private ImageView imgIcon2;


    private TextView textGoPay;


    private TextView textMerchandiseCount;


    private CartGroupAdapter orderAdapter;


    /**
     * Holds the cart order only when orderType is not TYPE_NOW_BUY, and stays null on the buy-now
     * path. loadData and the cash checkout both pass it to the view model.
     */
    private ToPayMerchandis merchandise;

    private OptionsPickerView timePicker;   //底部选择时间弹窗

    /**
     * Day entries for timePicker. Entry i pairs with timeSlots.get(i), and the picker callback
     * reads timeSlots.get(options1).get(options2).
     */
    private ArrayList<ProvinceBean> dayOptions = new ArrayList<>();//一级列表

    private ArrayList<ArrayList<String>> timeSlots = new ArrayList<>(); //二级列表


    /**
     * Built on the first tap of the delivery time in showDistributionDialog, then reused with
     * show(), so it keeps the last day and slot the user picked.
     */
    private DistributionTimeDialog timeDialog;  //配置（送达时间）时间选择弹窗


    private DayAdapter dayAdapter;  //时间适配器左侧


    private TimeAdapter timeAdapter;    //时间适配器右侧
    private RecyclerView recyclerTime;

    private RelativeLayout layoutNoAddress;

    /**
     * Read from the intent in initOrderData. It decides which of nowPayBean and merchandise is
     * filled, and it also steers calculateTotals, the checkout observer and the cash submit.
     */
    private int orderType;

    private NowPay nowPayBean;

    /**
     * One-hour slot lists rebuilt by initDeliveryTimes. The time adapter shows todayTimes or
     * tomorrowTimes, depending on which day row is selected.
     */
    private List<EntityDialogTime> todayTimes = new ArrayList<>();
    private List<EntityDialogTime> tomorrowTimes = new ArrayList<>();

    /**
     * Earliest slot start hour. It sets the floor for today's first slot and the start of
     * tomorrow's list; with 6, the earliest label is "06:00-07:00".
     */
    private int minHour = 6;             //最早送达时间(期望送达最小时间)
    /**
     * Passed to CartGroupAdapter when initOrderList builds it; it is empty here.
     */
    String sellerText = "";
    public int PAY_CASH = 0;

    /**
     * Starts at PAY_CASH (0), so until a pay row is tapped the go-pay button submits the order
     * without online payment.
     */
    public int currentPayType = PAY_CASH; //支付方式


    /**
     * Requests checkout for the cart order. It needs viewModel, which initOrderData creates, so it
     * can only run after initData.
     */
    @Override
    public void loadData() {
        viewModel.checkout(merchandise);
    }

    /**
     * Runs on the main thread for an Address.ResultBean posted through EventBus. It switches to
     * the address layout and fills the same views as the default-address observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Address.ResultBean address) {
        layoutAddress.setVisibility(View.VISIBLE);
        layoutNoAddress.setVisibility(View.GONE);
        textAddress.setText(address.getAddress().getProvince() +
                " " + address.getAddress().getCity() +
                " " + address.getAddress().getRegion());
        textAddressDetail.setText(address.getAddress().getStreet());
        textUserPhone.setText(address.getMobile());
        textUserName.setText(address.getName());
    }

    @Override
    public void initView() {
        // Binds every view field. This must run before initData and initListener, because both use
        // these fields.
        textAddress = findViewById(R.id.tv_address);
        layoutOne = findViewById(R.id.rl_1);
        imgMore = findViewById(R.id.iv_more);
        scrollView = findViewById(R.id.nestedScrollView);
        recyclerOrder = findViewById(R.id.rv_order);
        imgSelectAddress = findViewById(R.id.iv_1);
        imgWxCheck = findViewById(R.id.iv_wx);
        layoutWx = findViewById(R.id.rl_wx);
        layoutZfb = findViewById(R.id.rl_zfb);
        imgIcon2 = findViewById(R.id.iv_2);
        imgZfbCheck = findViewById(R.id.iv_zfb);
        layoutYsf = findViewById(R.id.rl_ysf);
        imgYsfCheck = findViewById(R.id.iv_ysf);
        labelTip1 = findViewById(R.id.tv_1);
        layoutGoPay = findViewById(R.id.ll_go_pay);
        textDistributionTime = findViewById(R.id.tv_distribution_time);
        textPrice = findViewById(R.id.tv_pice);
        textAddressDetail = findViewById(R.id.tv_address_details);
        textUserName = findViewById(R.id.tv_user_name);
        textUserPhone = findViewById(R.id.tv_user_phone);
        layoutAddress = findViewById(R.id.rl_address);
        textDay = findViewById(R.id.tv_day);
        layoutCash = findViewById(R.id.rl_cash);
        imgIcon0 = findViewById(R.id.iv_0);
        imgCashCheck = findViewById(R.id.iv_cash);
        textGoPay = findViewById(R.id.tv_go_pay);
        textMerchandiseCount = findViewById(R.id.tv_merchandise_number);
        layoutNoAddress = findViewById(R.id.ry_not_address);
    }

    @Override
    public void initData() {

        showTitle("确认订单");

        scrollView.setNestedScrollingEnabled(false);


        // Must run before initOrderData, because calculateTotals passes the order items to
        // orderAdapter.setNewData.
        initOrderList();

        initTimePicker();//初始化时间选择器
        initOrderData();

        // Runs last. It overwrites textDistributionTime and selectedTime with today's first slot.
        initDeliveryTimes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_affirm_order;
    }

    /*
     *  支付结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The payment control returns here. A result with no intent is ignored, and no dialog is
        // shown.
        if (data == null) {
            return;
        }

        // Stays empty when pay_result is none of the three known strings; the dialog below is then
        // shown with an empty message.
        String msg = "";
        /**
         * 支付控件返回字符串:Success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // 支付成功后，extra中如果存在result_data，取出校验
            if (data.hasExtra("result_data")) {
                // result_data is JSON carrying "sign" and "data", which go to verifyPaySign with
                // unionPayMode. msg is set to success after this block, whatever verifyPaySign
                // returns or whether parsing throws.
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verifyPaySign(dataOrg, sign, unionPayMode);
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        // One notice dialog is built for every non-null result. Its only button just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Captured by initDeliveryTimes and read by showDistributionDialog for today's label. month is
     * 1-based.
     */
    private int month;
    private int dayOfMonth;
    /*
     * 初始化数据
     */

    private void initDeliveryTimes() {
        //获取当前日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.MONTH counts from 0, so March (2) is stored as 3.
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        LogUtils.d(tag, hour + "------");
        todayTimes.clear();
        tomorrowTimes.clear();
        //今天
        int startHour = hour;
        // Clamps the start to minHour. At 04:30, hour 4 becomes 6 and today gets 17 slots, from
        // 06:00-07:00 to 22:00-23:00. At 14:20, the slots run from 14:00-15:00 to 22:00-23:00 (9
        // slots), including the current hour. From 23:00 on, the loop does not run, todayTimes
        // stays empty, and the labels keep their earlier values.
        if (hour < minHour) {
            startHour = minHour;
        }
        for (int i = startHour; i <= 22; i++) {
            EntityDialogTime dialogTime = new EntityDialogTime();

            // Only the start hour needs padding. For example, i = 9 gives "09:00-10:00", while i =
            // 22 gives "22:00-23:00".
            if (i >= 10) {
                dialogTime.setTime(i + ":00-" + (i + 1) + ":00");
            } else {
                dialogTime.setTime("0" + i + ":00-" + (i + 1) + ":00");
            }

            // The first slot is preselected. Its label becomes both the displayed default and
            // selectedTime.
            if (i == startHour) {
                textDistributionTime.setText(dialogTime.getTime());
                selectedTime = dialogTime.getTime();
                dialogTime.setSelect(true);
            } else {
                dialogTime.setSelect(false);
            }
            todayTimes.add(dialogTime);
        }
        //明天
        for (int i = minHour; i <= 22; i++) {
            // Tomorrow always covers the full range from minHour to 22, which is 17 slots with
            // minHour 6. Because the list is never empty, the day-tap handler can safely read its
            // first entry.
            EntityDialogTime dialogTime = new EntityDialogTime();

            if (i >= 10) {
                dialogTime.setTime(i + ":00-" + (i + 1) + ":00");
            } else {
                dialogTime.setTime("0" + i + ":00-" + (i + 1) + ":00");
            }

            if (i == minHour) {
                dialogTime.setSelect(true);
            } else {
                dialogTime.setSelect(false);
            }


            tomorrowTimes.add(dialogTime);

        }
    }

    private void initOrderData() {

        // Expects extras to be present. When "type" is absent it defaults to 0, which takes the
        // cart path.
        Bundle bundle = getIntent().getExtras();
        orderType = bundle.getInt("type", 0);

        BaseEntity.buyer buyer = new BaseEntity.buyer();

        // The buyer is filled from the first profile of APP.userInfo. With no user info or no
        // profiles, an empty buyer is still attached to the order.
        if (APP.userInfo != null && APP.userInfo.getResult().getProfiles().size() > 0) {
            UserInfo.ResultBean.ProfilesBean profilesBean = APP.userInfo.getResult().getProfiles().get(0);
            buyer.set_id(profilesBean.get_id());
            buyer.setClient_id(profilesBean.getClient_id());
            buyer.setContacts(profilesBean.getContacts());
            buyer.setImg_url(profilesBean.getImg_url());
            buyer.setIs_authenticated(profilesBean.isIs_authenticated());
            buyer.setName(profilesBean.getName());
            buyer.setType(profilesBean.getType());
            buyer.setUid(profilesBean.getUid());
        }

        // Only one bean is read; the other field stays null for the life of the activity.
        if (orderType == TYPE_NOW_BUY) {
            nowPayBean = bundle.getParcelable("bean");
            nowPayBean.setBuyer(buyer);
        } else {
            merchandise = bundle.getParcelable("bean");
            merchandise.setBuyer(buyer);
        }


        // Touches only the views and orderAdapter, so it can run before the view model exists.
        calculateTotals();//计算总价


        // Scoped to this activity. The onClick handler and loadData use this instance.
        viewModel = ViewModelProviders.of(this).get(PayViewModel.class);

        viewModel.getCheckoutOrder().observe(this, new Observer<CheckoutOrder>() {
            @Override
            public void onChanged(CheckoutOrder checkoutOrder) {
                // Success is only the string "true". A null order or any other value shows a
                // failure toast and keeps the user on this screen.
                if (ObjectUtils.isEmpty(checkoutOrder) ||
                        !checkoutOrder.getSuccess().equals("true")) {
                    ToastUtil.showShortToast("生成订单失败");
                    return;
                }


                // Cart orders post the refresh_shoppiong_cart string resource as an EventBus
                // event; buy-now orders do not.
                if (orderType != TYPE_NOW_BUY) {
                    EventBusHelper.post(getResString(R.string.refresh_shoppiong_cart));
                }


                // Passes the totalPrice that calculateTotals computed as "price" to
                // PayCompleteActivity.
                Bundle bundle = new Bundle();
                bundle.putDouble("price", totalPrice);
                statusHelper.startActivity(PayCompleteActivity.class, bundle);
            }
        });

        viewModel.getAcptn().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String tn) {
                // A null or empty transaction number shows a network error dialog. Otherwise,
                // UPPayAssistEx starts the payment in unionPayMode, and its result comes back
                // through onActivityResult.
                if (tn == null || tn.length() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AffirmOrderActivity.this);
                    builder.setTitle("错误提示");
                    builder.setMessage("网络连接失败,请重试!");
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    UPPayAssistEx.startPay(AffirmOrderActivity.this, null, null, tn, unionPayMode);
                }
            }
        });

        viewModel.signResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String signResult) {
                // Forwards each sign result, together with the view model, to handleEvent.
                handleEvent(signResult, viewModel);
            }
        });

        ViewModelProviders.of(this).get(DefaultAddressViewModel.class)
                .getAddress().observe(this, new Observer<Address>() {
                    @Override
                    public void onChanged(Address address) {
                        // A missing or unsuccessful response, or an empty result list, shows the
                        // no-address row, which opens the address list when tapped.
                        if (ObjectUtils.isEmpty(address) ||
                                !address.isSuccess() ||
                                address.getResult().size() <= 0) {
                            layoutAddress.setVisibility(View.GONE);
                            layoutNoAddress.setVisibility(View.VISIBLE);
                            return;
                        }

                        List<Address.ResultBean> resultBeans = address.getResult();
                        if (resultBeans.size() > 0) {
                            layoutNoAddress.setVisibility(View.GONE);
                            layoutAddress.setVisibility(View.VISIBLE);

                            // Only the first returned address is shown. It fills the same views
                            // that onEvent fills.
                            BaseEntity.AddressBean addressBean = resultBeans.get(0).getAddress();

                            textAddress.setText(addressBean.getProvince() +
                                    " " + addressBean.getCity() +
                                    " " + addressBean.getRegion());
                            textAddressDetail.setText(addressBean.getStreet());
                            textUserName.setText(address.getResult().get(0).getName());
                            textUserPhone.setText(address.getResult().get(0).getMobile());


                        } else {
                            layoutNoAddress.setVisibility(View.VISIBLE);
                            layoutAddress.setVisibility(View.GONE);
                        }

                    }
                });

    }

    /**
     * Always prints two decimals but no leading zero. For example, 12.5 prints as "12.50" and 0.5
     * prints as ".50".
     */
    DecimalFormat priceFormat = new DecimalFormat("#.00");

    /**
     * calculateTotals adds into these without zeroing them first, and initOrderData calls it once
     * per activity instance.
     */
    int totalQuantity = 0;
    double totalPrice = 0;

    /**
     * 计算总价
     */
    private void calculateTotals() {

        // Buy-now items are converted into cart groups so that the same CartGroupAdapter can
        // render them. Each NowPay item becomes its own group, under the order's seller, holding
        // one product.
        if (orderType == TYPE_NOW_BUY) {
            List<NowPay.ItemsBean> items = nowPayBean.getItems();

            List<ToPayMerchandis.CartItemsBean> newItems = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                NowPay.ItemsBean item = items.get(i);
                ToPayMerchandis.CartItemsBean cartItem = new ToPayMerchandis.CartItemsBean();
                cartItem.setSellerBean(nowPayBean.getSeller());
                List<ShoppingCart.ResultBean.ItemsBean> productList = cartItem.getProductList();

                ShoppingCart.ResultBean.ItemsBean productEntity = new ShoppingCart.ResultBean.ItemsBean();
                productEntity.setPrice(item.getPrice());
                productEntity.setSku(item.getSku());
                productEntity.setImgUrl(item.getImgUrl());
                productEntity.setProduct(item.getProduct());
                // Every buy-now product counts as quantity 1.
                productEntity.setQuantity(1);

                productList.add(productEntity);

                newItems.add(cartItem);
            }

            if (!ObjectUtils.isEmpty(newItems)) {
                orderAdapter.setNewData(newItems);
                textPrice.setText("¥ ");
            }

            for (int i = 0; i < newItems.size(); i++) {
                for (int j = 0; j < newItems.get(i).getProductList().size(); j++) {

                    // The total uses the SKU price times quantity, not the product's own price
                    // field. For example, one item with an SKU price of 25.0 gives a total of 25.0
                    // and shows the money_lable string followed by "25.00".
                    totalQuantity = totalQuantity + newItems.get(i).getProductList().get(j).getQuantity();
                    totalPrice = totalPrice + (newItems.get(i).getProductList().get(j).getSku().getPrice() * newItems.get(i).getProductList().get(j).getQuantity());
                }
            }
            String price = priceFormat.format(totalPrice);
            textPrice.setText(getString(R.string.money_lable) + price);

            textMerchandiseCount.setText("共1件商品");

        } else {

            List<ToPayMerchandis.CartItemsBean> cartItems = merchandise.getCartItems();

            if (!ObjectUtils.isEmpty(cartItems)) {
                orderAdapter.setNewData(cartItems);
                textPrice.setText("¥ ");
            }

            // Sums over every group and product. For example, a group with one SKU at 12.5 × 2 and
            // another with one at 8.0 × 3 give totalQuantity 5 and totalPrice 49.0, shown as
            // "49.00" and "共5件商品".
            for (int i = 0; i < cartItems.size(); i++) {
                for (int j = 0; j < cartItems.get(i).getProductList().size(); j++) {

                    totalQuantity = totalQuantity + cartItems.get(i).getProductList().get(j).getQuantity();
                    totalPrice = totalPrice + (cartItems.get(i).getProductList().get(j).getSku().getPrice() * cartItems.get(i).getProductList().get(j).getQuantity());
                }
            }
            String price = priceFormat.format(totalPrice);
            textPrice.setText(getString(R.string.money_lable) + price);


            textMerchandiseCount.setText("共" + totalQuantity + "件商品");


        }
    }

    //初始化底部时间选择器
    private void initTimePicker() {
        // Sets up one day option paired with four fixed evening slots. Because setLinkage is
        // false, the two wheels scroll independently, and setSelectOptions(0, 1) preselects
        // "18:00-19:00". Its callback writes textDistributionTime only, not selectedTime.
        dayOptions.add(new ProvinceBean(0L, "今天", "描述部分", "其他数据"));

        //时间选择器
        ArrayList<String> todaySlots = new ArrayList<>();
        todaySlots.add("17:00-18:00");
        todaySlots.add("18:00-19:00");
        todaySlots.add("19:00-20:00");
        todaySlots.add("20:00-21:00");

        timeSlots.add(todaySlots);

        //选项选择器
        timePicker = new TimePickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String time = timeSlots.get(options1)
                        .get(options2);

                textDistributionTime.setText(time);
            }
        }).setTitleText("请选择送达时间")// 标题
                .setTitleSize(20) //标题文字大小
                .setTitleColor(Color.LTGRAY)//标题文字颜色
                .setSelectOptions(0, 1)//设置选中选项
                .setCancelBackgroundColor(Color.WHITE)//取消按钮颜色
                .setSubmitBackgroundColor(Color.WHITE)//确定按钮颜色
                .setCancelTextColor(getResources().getColor(R.color.c3))//取消按钮文字颜色
                .setSubmitTextColor(getResources().getColor(R.color.c9))//确定按钮文字颜色
                .setHighlightColor(getResources().getColor(R.color.main_color))
                .setWheelTextColor(getResources().getColor(R.color.c3))//设置滚轮文字颜色
                .setOutsideDismiss(true)//是否可以点击空白消失
                .setLinkage(false)//设置是否联动
                .setOptionsSelectChangeListener(new OnTimeSelectChangeListener() {   //设置滚动时监听事件
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        //返回的分别是三个级别的选中位置
                    }
                }).build();
        timePicker.setPicker(dayOptions, timeSlots);

    }

    /**
     * 订单商品列表
     */
    private void initOrderList() {
        // Uses the item_affirm_order layout. Tapping a store name opens that seller's store
        // through ActivityNavigator with the seller id from the tapped group.
        orderAdapter = new CartGroupAdapter(R.layout.item_affirm_order, this, sellerText);
        recyclerOrder.setNestedScrollingEnabled(false);
        recyclerOrder.setLayoutManager(new LinearLayoutManager(this));
        recyclerOrder.setAdapter(orderAdapter);

        orderAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_store_name:
                        ToPayMerchandis.CartItemsBean cartItemsBean = orderAdapter.getData().get(position);
                        ActivityNavigator.openStore(statusHelper, cartItemsBean.getSellerBean().getId());
                        break;
                }
            }
        });
    }

    //设置点击事件

    @Override
    public void initListener() {
        //微信支付
        imgWxCheck.setOnClickListener(this);
        // The activity handles every click itself. Each pay type registers both its icon and its
        // row, so a tap on either reaches the same case in onClick.
        layoutWx.setOnClickListener(this);

        //支付宝
        layoutZfb.setOnClickListener(this);
        imgZfbCheck.setOnClickListener(this);

        layoutYsf.setOnClickListener(this);
        imgYsfCheck.setOnClickListener(this);

        imgCashCheck.setOnClickListener(this);
        layoutCash.setOnClickListener(this);

        layoutGoPay.setOnClickListener(this);

        textDistributionTime.setOnClickListener(this);

        layoutAddress.setOnClickListener(this);
        layoutNoAddress.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Created on every click, but only the two address cases fill it.
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            //微信支付
            case R.id.iv_wx:
            case R.id.rl_wx:
                // Each pay case sets currentPayType, marks its own icon with iv_pay_type_s and
                // resets the other three to iv_pay_type. Online types label the button "去支付"; cash
                // labels it "确认".
                currentPayType = PAY_WECHAT;
                textGoPay.setText("去支付");
                imgWxCheck.setImageResource(R.drawable.iv_pay_type_s);

                imgZfbCheck.setImageResource(R.drawable.iv_pay_type);

                imgCashCheck.setImageResource(R.drawable.iv_pay_type);

                imgYsfCheck.setImageResource(R.drawable.iv_pay_type);
                break;

            // 云闪付
            case R.id.iv_ysf:
            case R.id.rl_ysf:
                currentPayType = PAY_YSF;
                textGoPay.setText("去支付");
                imgWxCheck.setImageResource(R.drawable.iv_pay_type);

                imgZfbCheck.setImageResource(R.drawable.iv_pay_type);

                imgCashCheck.setImageResource(R.drawable.iv_pay_type);

                imgYsfCheck.setImageResource(R.drawable.iv_pay_type_s);


                break;
            //支付宝
            case R.id.iv_zfb:
            case R.id.rl_zfb:
                currentPayType = PAY_ALIPAY;
                textGoPay.setText("去支付");
                imgWxCheck.setImageResource(R.drawable.iv_pay_type);

                imgZfbCheck.setImageResource(R.drawable.iv_pay_type_s);

                imgCashCheck.setImageResource(R.drawable.iv_pay_type);

                imgYsfCheck.setImageResource(R.drawable.iv_pay_type);
                break;
            //现金
            case R.id.iv_cash:
            case R.id.rl_cash:
                currentPayType = PAY_CASH;
                textGoPay.setText("确认");
                imgWxCheck.setImageResource(R.drawable.iv_pay_type);

                imgZfbCheck.setImageResource(R.drawable.iv_pay_type);

                imgCashCheck.setImageResource(R.drawable.iv_pay_type_s);

                imgYsfCheck.setImageResource(R.drawable.iv_pay_type);
                break;
            //支付
            case R.id.ll_go_pay:
                // Non-cash types hand off to viewModel.pay and continue in the acptn observer.
                // Cash submits the order straight away, choosing the call by orderType, and
                // continues in the checkoutOrder observer.
                if (currentPayType != PAY_CASH) {

                    // 三方支付
                    viewModel.pay(this, currentPayType);

                } else {
                    if (orderType == TYPE_NOW_BUY) {
                        viewModel.buyNow(nowPayBean);
                    } else {
                        viewModel.checkout(merchandise);
                    }


                }

                break;

            //转到地址列表页
            case R.id.rl_address:
                // Both the filled address row and the no-address row open AddressListActivity with
                // type 1.
                bundle.putInt("type", 1);
                statusHelper.startActivity(AddressListActivity.class, bundle);
                break;
            case R.id.ry_not_address:
                bundle.putInt("type", 1);
                statusHelper.startActivity(AddressListActivity.class, bundle);
                break;
            //显示选择送达时间弹窗
            case R.id.tv_distribution_time:
                //弹窗
                if (timeDialog == null) {
                    // Builds the dialog on the first tap only; later taps re-show the same
                    // instance.
                    showDistributionDialog();
                } else {
                    timeDialog.show();
                }

                break;

        }
    }

    int dayIndex = 0;
    int timeIndex = 0;
    /**
     * Holds the slot label written to textDistributionTime on confirm. initDeliveryTimes sets it
     * first, and later the day and time taps in the dialog update it.
     */
    String selectedTime = "";

    /**
     * 底部弹窗
     */
    private void showDistributionDialog() {
        View popView = View.inflate(this, R.layout.pop_select_distribution_time, null);
        // The dialog window's design_bottom_sheet container is given a transparent background. A
        // tap on the coordinator view dismisses the dialog, even though setCancelable(false)
        // blocks back-press cancelling.
        timeDialog = new DistributionTimeDialog(this);

        timeDialog.setContentView(popView);
        FrameLayout bottomSheet = timeDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(R.color.transparent);
        timeDialog.getWindow().findViewById(R.id.coordinator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        timeDialog.setCancelable(false);    //用户不能取消dialog
        timeDialog.show();


        //选中确认时赋值的时间
        RelativeLayout layoutYes = popView.findViewById(R.id.rl_yes);
        layoutYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day label is "今天" or "明天". Today shows "1小时送达", and tomorrow shows "明天送达".
                // In both cases, the displayed slot comes from selectedTime, not from timeIndex.
                dayIndex = dayAdapter.getSelectedPosition();
                timeIndex = timeAdapter.getSelectedPosition();

                String date = dayAdapter.getData().get(dayIndex).getTime();

                if (!date.equals("今天")) {

                    textDistributionTime.setText(selectedTime);
                    textDay.setText(date + "送达");

                } else {


                    textDistributionTime.setText(selectedTime);
                    textDay.setText("1小时送达");

                }


                timeDialog.dismiss();
            }
        });

        RecyclerView recyclerView = popView.findViewById(R.id.rv_day);
        dayAdapter = new DayAdapter(R.layout.item_dialog_day, this);
        recyclerView.setAdapter(dayAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //设置两个默认时间（今天、明天）
        List<EntityDialogDay> days = new ArrayList<>();

        EntityDialogDay todayEntry = new EntityDialogDay();
        // Builds the label from the captured month and day. For example, month 3 and day 7 give
        // "3月7日"; %S only upper-cases text, so it has no effect on the number.
        todayEntry.setMonthaAndDay(String.format("%s月%S日", month, dayOfMonth));
        todayEntry.setTime("今天");
        todayEntry.setSelect(true);
        days.add(todayEntry);

        // 明天的日期交给 Calendar 计算，月末/年末会正确进位
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        EntityDialogDay tomorrowEntry = new EntityDialogDay();
        tomorrowEntry.setMonthaAndDay(String.format("%s月%S日", tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)));
        tomorrowEntry.setTime("明天");
        tomorrowEntry.setSelect(false);
        days.add(tomorrowEntry);

        dayAdapter.setNewData(days);


        dayAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                // Switching day swaps in that day's slot list, selects its first slot and makes
                // that slot selectedTime, so a confirm right after a day change uses the new day's
                // first hour.
                dayAdapter.setSelectedPosition(position);
                dayAdapter.notifyDataSetChanged();

                if (position == 0) {
                    // After 22:59 today has no slot left
                    selectedTime = todayTimes.isEmpty() ? "" : todayTimes.get(0).getTime();
                    timeAdapter.setSelectedPosition(0);
                    timeAdapter.setNewData(todayTimes);

                } else {
                    selectedTime = tomorrowTimes.get(0).getTime();
                    timeAdapter.setSelectedPosition(0);
                    timeAdapter.setNewData(tomorrowTimes);

                }

                // recyclerTime is assigned further down, but this listener only fires on a user
                // tap, by which time the assignment has run.
                recyclerTime.scrollToPosition(0);


            }
        });


        recyclerTime = popView.findViewById(R.id.rv_time);

        timeAdapter = new TimeAdapter(R.layout.item_dialog_time, this);
        recyclerTime.setAdapter(timeAdapter);
        recyclerTime.setLayoutManager(new LinearLayoutManager(this));


        // Today's slots are shown first, matching the "今天" row that starts selected.
        timeAdapter.setNewData(todayTimes);

        timeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {

                // Only the adapter's selected position and selectedTime change; the entities' own
                // select flags are left as initDeliveryTimes set them.
                timeAdapter.setSelectedPosition(position);

                EntityDialogTime dialogTime = timeAdapter.getData().get(position);

                timeAdapter.notifyDataSetChanged();

                selectedTime = dialogTime.getTime();
            }
        });


    }

    /**
     * 验签函数
     */
    private boolean verifyPaySign(String original, String sign, String mode) {
        return true;
    }

    /**
     * Passed as the mode to UPPayAssistEx.startPay and to verifyPaySign.
     */
    private final String unionPayMode = "01";//银联支付的请求环境

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == 1 are handled. Their obj must be a Map<String, String>,
            // because it is cast and wrapped in PayResult, and the toast depends only on
            // resultStatus.
            if (msg.what == 1) {
                PayResult result = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = result.getResult();
                String resultStatus = result.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showShortToast("支付成功");
                } else {
                    ToastUtil.showShortToast("支付失败");
                }
            }
        }
    };

}
