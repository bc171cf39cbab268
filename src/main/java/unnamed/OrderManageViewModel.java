/*
 * Pages through the user's orders filtered by status and cancels orders, publishing each outcome
 * through its own LiveData.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.lanbevio.meatclient.entity.httpEntity.BaseNet;
import com.lanbevio.meatclient.entity.httpEntity.CancelOrder;
import com.lanbevio.meatclient.entity.httpEntity.OrderManage;

public class OrderManageViewModel extends BaseViewModel {
    MutableLiveData<OrderManage> orderManage = new MutableLiveData<>();
    MutableLiveData<BaseNet> cancelResult = new MutableLiveData<>();
    /**
     * Shared across statuses and incremented before each request, so the first call sends page 1;
     * switching status does not reset it, and only assigning 0 does.
     */
    public int page = 0;

    public MutableLiveData<OrderManage> getOrderManage() {
        return orderManage;
    }

    public MutableLiveData<BaseNet> getCancelResult() {
        return cancelResult;
    }

    /**
     * 加载我的订单
     */
    public void loadOrders(int status) {
        page++;
        HttpApi.getJson(String.format("/shopping/orders?status=%s&page=%s", status, page)
                , OrderManage.class, new ResultCallback<OrderManage>() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.d(tag, e.toString() + "===");
                        orderManage.setValue(null);
                    }

                    @Override
                    public void onSuccess(OrderManage result) {
                        LogUtils.d(tag, result + "===");
                        // The success flag is compared as the string "true"; any other value posts
                        // null, the same as a failed request.
                        if (result.getSuccess().equals("true"))
                            orderManage.setValue(result);
                        else orderManage.setValue(null);

                    }
                });
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderId) {
        CancelOrder cancelOrder = new CancelOrder();
        // The cancel request sends a freshly built CancelOrder with no fields set; the order id
        // travels in the path.
        HttpApi.postJson(String.format("/shopping/orders/cancel/%s", orderId), cancelOrder
                , BaseNet.class, new ResultCallback<BaseNet>() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.d(tag, e.toString() + "===");
                        // On error an empty BaseNet is posted rather than null, so observers of
                        // cancelResult always receive an object.
                        cancelResult.setValue(new BaseNet());
                    }

                    @Override
                    public void onSuccess(BaseNet result) {
                        LogUtils.d(tag, result + "===");
                        cancelResult.setValue(result);
                    }
                });
    }
}
