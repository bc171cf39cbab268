/*
 * Fetches the user's default delivery address and exposes it through one LiveData holder. Each
 * getAddress call fires a new request, and its callback posts either the parsed Address or null.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.entity.httpEntity.Address;

/**
 * 确认订单页的默认收货地址（结果列表里只有默认的那一条，没有时为空列表）。
 */
public class DefaultAddressViewModel extends BaseViewModel {
    MutableLiveData<Address> address = new MutableLiveData<>();

    /**
     * Every call starts a new request and returns the same holder; null marks a failed load.
     */
    public MutableLiveData<Address> getAddress() {
        loadAddress();
        return address;
    }

    private void loadAddress() {
        HttpApi.getJson("/users/profiles/me/addresses/default", Address.class, new ResultCallback<Address>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                // Null replaces any earlier value, so observers can tell that this load failed.
                address.setValue(null);
            }

            @Override
            public void onSuccess(Address result) {
                address.setValue(result);
            }
        });
    }
}
