/*
 * Loads the shopping cart and the current market's most-searched list, each into its own LiveData.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.belike;

public class ShoppingCartViewModel extends BaseViewModel {
    private MutableLiveData<belike> mostSearch = new MutableLiveData<>();
    private MutableLiveData<ShoppingCart> cart = new MutableLiveData<>();
    public int page = 0;

    public MutableLiveData<ShoppingCart> getShoppingCart() {
        return cart;
    }

    public MutableLiveData<belike> getMostSearch() {
        return mostSearch;
    }

    public void loadCart() {
        HttpApi.getJson("/shopping/carts/", ShoppingCart.class
                , new ResultCallback<ShoppingCart>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e("获取购物车列表", e.toString());
                        // A failed cart request posts null; the most-search request below posts an
                        // empty object instead.
                        cart.setValue(null);
                    }

                    @Override
                    public void onSuccess(ShoppingCart result) {
                        Logger.e("获取购物车列表", result);
                        cart.setValue(result);
                    }
                });
    }

    public void loadMostSearch() {
        // The market id comes from APP.currentMarketId at call time, and only the first page is
        // requested.
        HttpApi.getJson(String.format("/recommends/markets/%s/most-search?page=1", APP.currentMarketId)
                , belike.class, new ResultCallback<belike>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e(tag, e.toString());
                        // Posting an empty belike keeps null away from observers, and doneText is
                        // posted on both paths, so messageData signals the end whether the request
                        // fails or succeeds.
                        mostSearch.setValue(new belike());
                        messageData.setValue(doneText);
                    }

                    @Override
                    public void onSuccess(belike result) {
                        mostSearch.setValue(result);
                        messageData.setValue(doneText);
                    }
                });
    }
}
