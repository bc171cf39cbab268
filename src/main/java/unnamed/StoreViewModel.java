/*
 * Loads a store page: the store's details, plus a page of its stock in which each item is filled
 * in from its product detail before the list is published. Details and list are requested in
 * parallel and reach observers through separate LiveData fields. Filling in is a chain: each
 * detail callback advances itemIndex and starts the next request. So at most one detail request is
 * in flight, and the list is published only when the chain stops.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.ProductsDetail;
import com.lanbevio.meatclient.entity.httpEntity.StoreDetails;
import com.lanbevio.meatclient.entity.httpEntity.StoreList;

public class StoreViewModel extends BaseViewModel {

    MutableLiveData<StoreDetails> storeDetailsData = new MutableLiveData<>();
    MutableLiveData<StoreList> storeListData = new MutableLiveData<>();

    public MutableLiveData<StoreDetails> getStoreDetailsData() {
        return storeDetailsData;
    }

    public MutableLiveData<StoreList> getStoreListData() {
        return storeListData;
    }

    public void loadStore(String profileId) {
        loadStoreDetails(profileId);
        loadStoreList(profileId);
    }

    /**
     * Incremented before each list request, so the first call asks for page 1 and each later call
     * asks for the next page.
     */
    public int page = 0;

    /**
     * The page last received. Detail callbacks write into its items in place, and this same object
     * is what gets published.
     */
    public StoreList storeList;

    public void loadStoreList(String profileId) {
        page++;
        // Reset so that filling in starts again at the first item of the new page.
        itemIndex = 0;
        String url = String.format("/stocks/shop?b_profileid=%s&page=%s&type=1", profileId, page);
        HttpApi.getJson(url, StoreList.class, new ResultCallback<StoreList>() {
            @Override
            public void onError(Exception e) {
                // A failed list request publishes an empty StoreList, so observers are still
                // notified.
                storeListData.setValue(new StoreList());
            }

            @Override
            public void onSuccess(StoreList entity) {
                storeList = entity;
                loadNextProductDetail();
            }
        });
    }


    public int itemIndex = 0;

    // Loads product details one item at a time; publishes the list once no further item is left
    private void loadNextProductDetail() {
        String productId = "";
        int index = itemIndex;
        // With 3 items, requests run for indexes 0, 1 and 2; at index 3 productId stays empty and
        // the list is published. An item with an empty id also ends the chain and publishes,
        // leaving later items as they came.
        if (index < storeList.getResult().getItems().size()) {
            // The item's product id is used for the detail request.
            String id = storeList.getResult().getItems().get(index).getProductBean().getId();
            if (!id.isEmpty()) {
                productId = id;
            }
        }

        if (!productId.isEmpty()) {
            loadProductDetail(productId, itemIndex);
        } else {
            storeListData.setValue(storeList);
        }
    }

    private void loadProductDetail(final String productId, int index) {

        String url = String.format("/catalog/products/%s/detail", productId);
        HttpApi.getJson(url, ProductsDetail.class, new ResultCallback<ProductsDetail>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                // A failed lookup still advances: the item keeps the list's data.
                itemIndex++;
                loadNextProductDetail();
            }

            @Override
            public void onSuccess(ProductsDetail entity) {
                Logger.e(tag, entity.toString());
                ProductsDetail.ResultBean result = entity.getResult();
                // The product bean is rebuilt from the detail's category id, id and name,
                // replacing the one from the list.
                NewBaseEntity.ProductBean productBean = new NewBaseEntity.ProductBean();
                productBean.setCatId(result.getCategory().getId());
                productBean.setId(result.getId());
                productBean.setName(result.getName());
                storeList.getResult().getItems().get(index).setImages(result.getImages());
                storeList.getResult().getItems().get(index).setImageUrl(result.getImgUrl());
                storeList.getResult().getItems().get(index).setProductBean(productBean);
                // The detail's first SKU replaces the item's SKU but keeps the list's price: a
                // list price of 30 with a detail price of 28 leaves 30. The detail must hold at
                // least one SKU.
                NewBaseEntity.SkuBean skuBean = result.getSku().get(0);
                skuBean.setPrice(storeList.getResult().getItems().get(index).getSku().getPrice());
                storeList.getResult().getItems().get(index).setSku(skuBean);
                // Advanced once this request has answered, so the next request waits for it.
                itemIndex++;
                loadNextProductDetail();
            }
        });

    }

    private void loadStoreDetails(String profileId) {
        String url = String.format("/users/markets/shops/%s", profileId);
        HttpApi.getJson(url, StoreDetails.class, new ResultCallback<StoreDetails>() {
            @Override
            public void onError(Exception e) {
                // On failure an empty StoreDetails is posted, so the view still gets a value.
                storeDetailsData.setValue(new StoreDetails());
            }

            @Override
            public void onSuccess(StoreDetails entity) {
                storeDetailsData.setValue(entity);
            }
        });
    }
}
