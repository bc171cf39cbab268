/*
 * Loads the markets near a location one page at a time and publishes each page through a single
 * LiveData, or null on a network error.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.httpEntity.Marketplace;

public class MarketplaceViewModel extends BaseViewModel {
    private MutableLiveData<Marketplace> marketplace = new MutableLiveData<>();

    /**
     * Page counter shared by all calls and incremented before each request, so starting from 0 the
     * first request asks for page 1 and the next for page 2; only assigning 0 starts over.
     */
    public int page = 0;

    public MutableLiveData<Marketplace> loadMarketplace(double locationLongitude, double locationLatitude) {
        fetchMarketplace(locationLongitude, locationLatitude);
        return marketplace;
    }

    public void fetchMarketplace(double locationLongitude, double locationLatitude) {
        page++;
        HttpApi.getJson(String.format("/users/markets/?lon=%s&lat=%s&page=%s&client_id=%s"
                , locationLongitude
                , locationLatitude
                , page
                , APP.appKey)
                , Marketplace.class, new ResultCallback<Marketplace>() {
                    @Override
                    public void onError(Exception e) {
                        LogUtils.d(tag, e.toString() + "===");
                        marketplace.setValue(null);
                    }

                    @Override
                    public void onSuccess(Marketplace result) {
                        LogUtils.d(tag, result + "===");
                        marketplace.setValue(result);
                    }
                });
    }
}
