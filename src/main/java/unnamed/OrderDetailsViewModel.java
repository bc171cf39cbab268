/*
 * Fetches one order by id and publishes it through orderDetails, or null on a network error.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.lanbevio.meatclient.entity.httpEntity.OrderDetails;

public class OrderDetailsViewModel extends BaseViewModel {
    MutableLiveData<OrderDetails> orderDetails = new MutableLiveData<>();

    /**
     * Returns the LiveData at once; its value arrives later, when the request answers, and each
     * call starts a new request.
     */
    public MutableLiveData<OrderDetails> loadOrderDetails(String orderId) {
        fetchOrderDetails(orderId);
        return orderDetails;
    }

    private void fetchOrderDetails(String orderId) {
        HttpApi.getJson(String.format("/shopping/orders/%s", orderId), OrderDetails.class, new ResultCallback<OrderDetails>() {
            @Override
            public void onError(Exception e) {
                LogUtils.d(tag, e.toString() + "===");
                orderDetails.setValue(null);
            }

            @Override
            public void onSuccess(OrderDetails result) {
                LogUtils.d(tag, result + "===");
                // The result is published without a success check, unlike OrderManageViewModel.
                orderDetails.setValue(result);
            }
        });
    }
}
