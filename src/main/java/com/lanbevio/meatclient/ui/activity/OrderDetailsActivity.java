/*
 * Shows one order, identified by the "id" intent extra, and lets the user add items to the cart
 * again, cancel, copy the order id, open the seller's store or pay. Three view models feed it.
 * OrderDetailsViewModel delivers the order, which showOrder turns into a status headline, visible
 * buttons and a summed price. OrderManageViewModel reports the cancel result, and PayViewModel
 * supplies a transaction number that starts the UnionPay plugin. The plugin's outcome returns
 * through onActivityResult and is shown in a dialog. onClick keeps the chosen payment method in
 * payType, and only the UnionPay choice leads to a payment request.
 */
package com.lanbevio.meatclient.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unionpay.UPPayAssistEx;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.BaseNet;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.OrderDetails;
import com.lanbevio.meatclient.ui.base.BaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseAdapter;
import unnamed.PayViewModel;
import unnamed.OrderDetailsViewModel;
import unnamed.OrderManageViewModel;
import unnamed.OrderDetailsAdapter;
import unnamed.EventBusHelper;
import unnamed.ActivityNavigator;
import unnamed.ShoppingCartApi;
import unnamed.ClipboardUtil;
import unnamed.ToastUtil;
import unnamed.ObjectUtils;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class OrderDetailsActivity extends BaseActivity {
    private OrderDetailsViewModel detailsViewModel;
    private OrderManageViewModel cancelViewModel;
    private PayViewModel payViewModel;
    private OrderDetails order;
    private String orderId;
    private ImageView storeIcon;
    private ImageView moreIcon;
    private NestedScrollView scrollView;
    private TextView priceText;
    private TextView firstLabel;
    private TextView afterSaleText;
    private TextView expressText;
    private ImageView expressIcon;
    private ImageView distributionIcon;
    private TextView distributionTypeText;
    private TextView distributionDetailsText;
    private TextView distributionTimeText;
    private TextView goPayText;
    private TextView againBuyText;
    private TextView cancelOrderText;
    private LinearLayout waitPayLayout;
    private View divider;
    private ImageView wxIcon;
    private RelativeLayout distributionLayout;
    private RelativeLayout wxLayout;
    private RelativeLayout alipayLayout;
    private ImageView alipayIcon;
    private RelativeLayout unionPayLayout;
    private ImageView unionPayIcon;
    private TextView userNameText;
    private TextView userPhoneText;
    private TextView userAddressText;
    private TextView storeNameText;
    private TextView merchandiseNumberText;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private RecyclerView itemsRecycler;
    private TextView totalPriceText;
    private TextView copyText;
    private RelativeLayout cashLayout;
    private ImageView zeroIcon;
    private ImageView cashIcon;
    private OrderDetailsAdapter itemAdapter;
    /**
     * Payment method codes 0 to 3; payType starts at cash, and the click handlers switch it.
     */
    private int payCash = 0;
    private int payWechat = 1;
    private int payAlipay = 2;
    private int payUnionPay = 3;
    private int payType = payCash;
    /**
     * Passed as the mode argument both to UPPayAssistEx.startPay and to verifySign, so the plugin
     * launch and the result check use the same value.
     */
    private final String unionPayMode = "01";
    // sum of the item prices times their quantities, accumulated when the order details arrive
    double totalPrice = 0.0;


    @Override
    public void initView() {
        moreIcon = findViewById(R.id.iv_more);
        itemsRecycler = findViewById(R.id.recyclerView);
        scrollView = findViewById(R.id.nestedScrollView);
        priceText = findViewById(R.id.tv_pice);
        firstLabel = findViewById(R.id.tv_1);
        afterSaleText = findViewById(R.id.tv_after_sale);
        expressText = findViewById(R.id.tv_express);
        expressIcon = findViewById(R.id.iv_express);
        distributionIcon = findViewById(R.id.iv_distribution_type);
        distributionTypeText = findViewById(R.id.tv_distribution_type);
        distributionDetailsText = findViewById(R.id.tv_distribution_details);
        distributionTimeText = findViewById(R.id.tv_distribution_details_time);
        goPayText = findViewById(R.id.tv_go_pay);
        againBuyText = findViewById(R.id.tv_again_buy);
        cancelOrderText = findViewById(R.id.tv_cancel_order);
        distributionLayout = findViewById(R.id.rl_distribution);
        waitPayLayout = findViewById(R.id.ll_wait_pay);
        divider = findViewById(R.id.v1);
        wxIcon = findViewById(R.id.iv_wx);
        wxLayout = findViewById(R.id.rl_wx);
        alipayLayout = findViewById(R.id.rl_zfb);
        alipayIcon = findViewById(R.id.iv_zfb);
        unionPayLayout = findViewById(R.id.rl_ysf);
        unionPayIcon = findViewById(R.id.iv_ysf);
        userNameText = findViewById(R.id.tv_user_name);
        userPhoneText = findViewById(R.id.tv_user_phone);
        userAddressText = findViewById(R.id.tv_user_address);
        storeNameText = findViewById(R.id.tv_store_name);
        merchandiseNumberText = findViewById(R.id.tv_merchandise_number);
        firstIcon = findViewById(R.id.iv_1);
        secondIcon = findViewById(R.id.iv_2);
        totalPriceText = findViewById(R.id.tv_total_pice);
        copyText = findViewById(R.id.tv_copy);
        cashLayout = findViewById(R.id.rl_cash);
        zeroIcon = findViewById(R.id.iv_0);
        cashIcon = findViewById(R.id.iv_cash);
        storeIcon = findViewById(R.id.iv_store_name);
    }

    @Override
    public void initData() {
        showTitle("订单详情");
        scrollView.setNestedScrollingEnabled(false);
        itemsRecycler.setNestedScrollingEnabled(false);
        // orderId must be read before initContentView, because loadOrderDetails queries with it.
        orderId = getIntent().getStringExtra("id");
        // The item adapter is created first so that showOrder can fill it as soon as the details
        // observer fires.
        initItemsList();
        initContentView();
    }

    private void initContentView(){
        cancelViewModel = ViewModelProviders.of(this).get(OrderManageViewModel.class);
        detailsViewModel = ViewModelProviders.of(this).get(OrderDetailsViewModel.class);

        detailsViewModel.loadOrderDetails(orderId).observe(this, new Observer<OrderDetails>() {
            @Override
            public void onChanged(OrderDetails bean) {

                // success arrives as a String and must equal "true" exactly. On any other value,
                // or an empty bean, order stays null and the screen keeps its layout defaults, so
                // the store and copy buttons do nothing.
                if (ObjectUtils.isEmpty(bean) || !bean.getSuccess().equals("true")){
                    return;
                }

                order = bean;
                showOrder();
            }
        });

        // A successful cancel shows a toast, posts the refresh_all_order string as an event so
        // order lists can reload, and closes this screen; a failure only shows a toast and the
        // screen stays open.
        cancelViewModel.getCancelResult().observe(this, new Observer<BaseNet>() {
            @Override
            public void onChanged(BaseNet bean) {

                if (ObjectUtils.isEmpty(bean) || !bean.isSuccess()){
                    ToastUtil.showShortToast("取消订单失败");
                    return;
                }

                ToastUtil.showShortToast(getResString(R.string.cancel_order_success));
                EventBusHelper.post(getString(R.string.refresh_all_order));
                finish();
            }
        });

        payViewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        // The transaction number is requested by the pay button; a null or empty one shows an
        // error dialog, and any other value launches the UnionPay plugin, whose result comes back
        // in onActivityResult.
        payViewModel.getAcptn().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String tn) {

                if (tn == null || tn.length() == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailsActivity.this);
                    builder.setTitle("错误提示");
                    builder.setMessage("网络连接失败,请重试!");
                    builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else {
                    UPPayAssistEx.startPay(OrderDetailsActivity.this, null, null, tn, unionPayMode);
                }
            }
        });

        payViewModel.payResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String payResult) {
                // Every pay result string is handed to handleEvent together with the view model.
                handleEvent(payResult, payViewModel);
            }
        });
    }

    private void showOrder(){
        // Only the six compared status constants change the layout; any other status leaves the
        // layout's default visibility. Each branch sets the status icon, the headline and which of
        // the cancel, after-sale, buy-again and pay controls appear.
        int status = order.getResult().getStatus();
        if (status == OrderManageActivity.TYPE_CLOSED){
            distributionIcon.setBackgroundResource(R.drawable.iv_db);
            distributionTypeText.setText("付款成功，正在打包");
            distributionTimeText.setText("订单打包中");
            cancelOrderText.setVisibility(View.VISIBLE);
            afterSaleText.setVisibility(View.VISIBLE);
        }else if (status == OrderManageActivity.TYPE_AFTER_SALE){
            distributionIcon.setBackgroundResource(R.drawable.iv_qx);
            distributionTypeText.setText("交易已取消");
            distributionDetailsText.setText("订单已取消，退款成功");
            // For a cancelled order the express label is cleared and the buy-again button is
            // restyled with the c3 colour and the d8 stroke background.
            expressText.setText("");
            expressIcon.setClickable(false);
            againBuyText.setVisibility(View.VISIBLE);
            againBuyText.setTextColor(getResources().getColor(R.color.c3));
            againBuyText.setBackgroundResource(R.drawable.background_stroke_d8);
        }else if (status == OrderManageActivity.TYPE_PENDING_PAYMENT){
            distributionIcon.setBackgroundResource(R.drawable.iv_db);
            distributionTypeText.setText("交易待付款");
            // For an unpaid order the delivery row and its divider are hidden, and the payment
            // method panel with the pay and cancel buttons is shown instead.
            distributionLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            waitPayLayout.setVisibility(View.VISIBLE);
            goPayText.setVisibility(View.VISIBLE);
            cancelOrderText.setVisibility(View.VISIBLE);
        }else if (status == OrderManageActivity.TYPE_PENDING_DELIVERY){
            distributionIcon.setBackgroundResource(R.drawable.iv_dps);
            distributionTypeText.setText("等待配送");
            distributionDetailsText.setText("打包已完成，准备配送");
            afterSaleText.setVisibility(View.VISIBLE);
        }else if (status == OrderManageActivity.TYPE_OVERDUE){
            distributionIcon.setBackgroundResource(R.drawable.iv_psz);
            distributionTypeText.setText("骑手正在努力配送中");
            distributionDetailsText.setText("骑手配送中");
            afterSaleText.setVisibility(View.VISIBLE);
        }else if (status == OrderManageActivity.TYPE_REFUND){
            distributionIcon.setBackgroundResource(R.drawable.iv_qs);
            distributionTypeText.setText("订单已签收");
            distributionDetailsText.setText("配送完成");
            againBuyText.setVisibility(View.VISIBLE);
            afterSaleText.setVisibility(View.VISIBLE);
        }

        OrderDetails.ResultBean bean = order.getResult();

        bean.getBuyer().getContacts().size();

        storeNameText.setText(bean.getSeller().getName());

        // totalPrice adds sku price × quantity for each item. For example, items priced 12.5 × 2
        // and 3.0 × 1 give 28.0, shown as "¥ 28.0" in both the header and the total line. With no
        // items, the prices and the list are left untouched.
        if (bean.getItems().size() > 0){
            List<OrderDetails.ResultBean.ItemsBean> listItems = bean.getItems();
            if (listItems.size() > 0){
                for (int i = 0;i < listItems.size();i ++){
                    totalPrice = totalPrice + listItems.get(i).getSku().getPrice() * listItems.get(i).getQuantity();
                }
            }
            priceText.setText("¥ " + totalPrice);
            totalPriceText.setText("¥ " + totalPrice);
            itemAdapter.setNewData(bean.getItems());
        }
    }

    private void initItemsList(){
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new OrderDetailsAdapter(this);
        itemsRecycler.setAdapter(itemAdapter);
        itemAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(unnamed.BaseAdapter baseAdapter, View view, int position) {

                if (view.getId() == R.id.iv_shopping_cart){
                    // The cart icon in a row adds that one item, together with the order's seller,
                    // to the cart through ShoppingCartApi; rows exist only after showOrder has set
                    // order.
                    OrderDetails.ResultBean.ItemsBean item = (OrderDetails.ResultBean.ItemsBean) itemAdapter.getData().get(position);
                    NewBaseEntity.ProfileBean seller = order.getResult().getSeller();
                    item.getPrice();
                    AddShoppingCart addBean = new AddShoppingCart();
                    addBean.setProduct(item.getProduct());
                    addBean.setSku(item.getSku());
                    addBean.setSeller(seller);
                    addBean.setImages(item.getImages());
                    addBean.setImgUrl(item.getImgUrl());
                    ShoppingCartApi.addToCart(addBean);
                }
            }
        });
    }

    @Override
    public void initListener() {
        expressText.setOnClickListener(this);
        expressIcon.setOnClickListener(this);
        wxIcon.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        cashIcon.setOnClickListener(this);
        cashLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        alipayIcon.setOnClickListener(this);
        cashLayout.setOnClickListener(this);
        cashIcon.setOnClickListener(this);
        copyText.setOnClickListener(this);
        storeNameText.setOnClickListener(this);
        storeIcon.setOnClickListener(this);
        againBuyText.setOnClickListener(this);
        cancelOrderText.setOnClickListener(this);
        goPayText.setOnClickListener(this);
        unionPayIcon.setOnClickListener(this);
        unionPayLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理银联手机支付控件返回的支付结果
        if (data == null) {
            return;
        }

        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel
         *      分别代表支付成功，支付失败，支付取消
         */
        String payResult = data.getExtras().getString("pay_result");
        // pay_result is matched without regard to case against success, fail and cancel; any other
        // value leaves msg empty, and the dialog then shows a blank message.
        if (payResult.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    // On success, the optional result_data JSON is split into its sign and data
                    // fields, which go to verifySign along with unionPayMode.
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verifySign(dataOrg, sign, unionPayMode);
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";
        } else if (payResult.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (payResult.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private boolean verifySign(String dataOrg, String sign, String mode) {

        return true;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Each payment method case sets payType, relabels the pay button ("确认" for cash, "去支付"
        // otherwise) and gives only the chosen icon iv_pay_type_s, resetting the other three, so
        // one method appears selected at a time.
        switch (v.getId()){
            case R.id.iv_cash:
            case R.id.rl_cash:
                payType = payCash;
                goPayText.setText("确认");
                wxIcon.setImageResource(R.drawable.iv_pay_type);
                alipayIcon.setImageResource(R.drawable.iv_pay_type);
                cashIcon.setImageResource(R.drawable.iv_pay_type_s);
                unionPayIcon.setImageResource(R.drawable.iv_pay_type);
                break;
            case R.id.iv_express:
            case R.id.tv_express:
                // Opens ExpressDeliveryActivity without extras, so no order data is passed to it.
                statusHelper.startActivity(ExpressDeliveryActivity.class,null);
                break;
            case R.id.iv_store_name:
            case R.id.tv_store_name:
                // order is null until the details arrive; a tap before then does nothing
                if (order == null) break;
                String sellerId = order.getResult().getSeller().getId();
                ActivityNavigator.openStore(statusHelper,sellerId);
                break;
            case R.id.iv_wx:
            case R.id.rl_wx:
                payType = payWechat;
                goPayText.setText("去支付");
                wxIcon.setImageResource(R.drawable.iv_pay_type_s);
                alipayIcon.setImageResource(R.drawable.iv_pay_type);
                cashIcon.setImageResource(R.drawable.iv_pay_type);
                unionPayIcon.setImageResource(R.drawable.iv_pay_type);
                break;
            case R.id.iv_ysf:
            case R.id.rl_ysf:
                payType = payUnionPay;
                goPayText.setText("去支付");
                wxIcon.setImageResource(R.drawable.iv_pay_type);
                alipayIcon.setImageResource(R.drawable.iv_pay_type);
                cashIcon.setImageResource(R.drawable.iv_pay_type);
                unionPayIcon.setImageResource(R.drawable.iv_pay_type_s);
                break;
            case R.id.iv_zfb:
            case R.id.rl_zfb:
                payType =  payAlipay;
                goPayText.setText("去支付");
                wxIcon.setImageResource(R.drawable.iv_pay_type);
                alipayIcon.setImageResource(R.drawable.iv_pay_type_s);
                cashIcon.setImageResource(R.drawable.iv_pay_type);
                unionPayIcon.setImageResource(R.drawable.iv_pay_type);
                break;
            case R.id.tv_copy:
                // Like the store case, copying waits for the details to load; the toast is shown
                // before the id is placed on the clipboard.
                if (order == null) break;
                ToastUtil.showShortToast("复制成功");
                ClipboardUtil.copyToClipboard(this,order.getResult().getId());
                break;
            case R.id.tv_again_buy:
                OrderDetails.ResultBean result = order.getResult();
                // Buying again issues a separate addToCart request for every item in the order,
                // each carrying the order's seller.
                for (int i = 0; i < result.getItems().size(); i++) {
                    OrderDetails.ResultBean.ItemsBean bean = result.getItems().get(i);
                    AddShoppingCart addBean = new AddShoppingCart();
                    addBean.setSku(bean.getSku());
                    addBean.setProduct(bean.getProduct());
                    addBean.setSeller(result.getSeller());
                    addBean.setImgUrl(bean.getImgUrl());
                    addBean.setImages(bean.getImages());
                    ShoppingCartApi.addToCart(addBean);
                }
                break;
            case R.id.tv_cancel_order:
                // Sends the order id for cancellation; the outcome arrives in the getCancelResult
                // observer set up in initContentView.
                cancelViewModel.cancelOrder(order.getResult().getId());
                break;
            case R.id.tv_go_pay:
                // Only UnionPay requests a transaction number; cash, WeChat and Alipay just show
                // the in-development toast.
                if (payType == payUnionPay){
                    payViewModel.requestAcptn();
                }else {
                    ToastUtil.showShortToast(getString(R.string.function_in_development));
                }
                break;
            default: break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_details;
    }
}
