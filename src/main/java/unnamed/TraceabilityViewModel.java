/*
 * Fetches traceability data for a product from a given seller profile and publishes it through one
 * LiveData.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.entity.httpEntity.Traceability;

public class TraceabilityViewModel extends BaseViewModel {

    MutableLiveData<Traceability> traceabilityData = new MutableLiveData<>();

    /**
     * Each call starts a new request but returns the same LiveData, so observers added earlier
     * also receive the new result.
     */
    public MutableLiveData<Traceability> getTraceability(String productId, String profileId) {
        loadTraceability(productId, profileId);
        return traceabilityData;
    }

    private void loadTraceability(String productId, String profileId) {
        String url = String.format("/stocks/traceability?productId=%s&profileId=%s", productId, profileId);
        HttpApi.getJson(url, Traceability.class, new ResultCallback<Traceability>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                // Errors publish null, so observers have to treat a null value as the failure
                // case.
                traceabilityData.setValue(null);
            }

            @Override
            public void onSuccess(Traceability entity) {
                traceabilityData.setValue(entity);
            }

        });
    }
}
