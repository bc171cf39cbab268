/*
 * Places orders and fetches a UnionPay trade number for the payment screens. checkout and buyNow
 * share placeOrder, which posts the order body and publishes the returned CheckoutOrder.
 * requestAcptn posts an empty Object as the body and publishes the returned tn text. Each request
 * first posts showDialogText and then doneText or errorText on the message channel. signResult and
 * payResult both point to that same channel, so a screen observing either one sees the status of
 * every request.
 */
package unnamed;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.httpEntity.CheckoutOrder;
import com.lanbevio.meatclient.entity.httpEntity.NowPay;
import com.lanbevio.meatclient.entity.httpEntity.ToPayMerchandis;

/**
 * 下单（购物车结算或立即购买）和支付：银联支付先向后台要交易流水号（tn），再由页面调起支付控件。
 */
public class PayViewModel extends BaseViewModel {
    MutableLiveData<CheckoutOrder> checkoutOrder = new MutableLiveData<>();
    MutableLiveData<String> acptn = new MutableLiveData<>();

    /**
     * The message channel under the names the two pay screens observe: showDialogText when a
     * request starts, doneText or errorText when it ends.
     */
    public MutableLiveData<String> signResult = messageData;
    public MutableLiveData<String> payResult = messageData;

    /**
     * Both order calls post here; null marks a failed request.
     */
    public MutableLiveData<CheckoutOrder> getCheckoutOrder() {
        return checkoutOrder;
    }

    /**
     * The UnionPay tn, or null when it could not be had.
     */
    public MutableLiveData<String> getAcptn() {
        return acptn;
    }

    /**
     * 购物车结算：每个商家生成一个订单
     */
    public void checkout(ToPayMerchandis merchandise) {
        placeOrder("/shopping/orders/checkout", merchandise);
    }

    /**
     * 立即购买：一个商家的一个订单
     */
    public void buyNow(NowPay nowPay) {
        placeOrder("/shopping/orders/buy-now", nowPay);
    }

    private void placeOrder(String uri, Object order) {
        // Posted before the request so the screen can show its loading dialog until doneText or
        // errorText arrives.
        messageData.setValue(showDialogText);
        HttpApi.postJson(uri, order, CheckoutOrder.class, new ResultCallback<CheckoutOrder>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                // In both branches the order holder is set before the message, so when the status
                // arrives the order value is already current.
                checkoutOrder.setValue(null);
                messageData.setValue(errorText);
            }

            @Override
            public void onSuccess(CheckoutOrder result) {
                checkoutOrder.setValue(result);
                messageData.setValue(doneText);
            }
        });
    }

    /* 支付方式：1 微信，2 支付宝，3 银联云闪付（同 AffirmOrderActivity.PAY_*） */
    private static final int PAY_YSF = 3;

    /**
     * 三方支付：银联（云闪付）要流水号，微信和支付宝支付还没有接入。
     */
    public void pay(Activity activity, int payType) {
        // Only type 3 reaches the server. Other types only show a toast and post no status, so no
        // loading dialog is opened.
        if (payType == PAY_YSF) {
            requestAcptn();
        } else {
            ToastUtil.showShortToast(activity.getString(R.string.function_in_development));
        }
    }

    /**
     * 银联支付的交易流水号，后台以纯文本返回
     */
    public void requestAcptn() {
        messageData.setValue(showDialogText);
        HttpApi.postJson("/shopping/payments/unionpay", new Object(), String.class, new ResultCallback<String>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                acptn.setValue(null);
                messageData.setValue(errorText);
            }

            @Override
            public void onSuccess(String tn) {
                // The tn is set before doneText, so it is available when the screen sees the
                // status.
                acptn.setValue(tn);
                messageData.setValue(doneText);
            }
        });
    }
}
