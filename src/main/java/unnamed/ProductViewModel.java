/*
 * Fetches the child categories of one category and hands the answer to observers through a
 * LiveData. loadProduct starts the request, and getProducts exposes the holder that receives the
 * answer.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.entity.httpEntity.Product;

/**
 * 分类页右侧：一个一级分类下的子分类。
 */
public class ProductViewModel extends BaseViewModel {
    MutableLiveData<Product> products = new MutableLiveData<>();

    public MutableLiveData<Product> getProducts() {
        return products;
    }

    /**
     * 失败时发出 null，分类页保留原来的内容。
     */
    public void loadProduct(int categoryId) {
        // The id fills the path, so an id of 12 asks for /catalog/categories/12/children.
        HttpApi.getJson(String.format("/catalog/categories/%s/children", categoryId)
                , Product.class, new ResultCallback<Product>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e(tag, e.toString());
                        // Observers must treat null as a failed load.
                        products.setValue(null);
                    }

                    @Override
                    public void onSuccess(Product result) {
                        products.setValue(result);
                    }
                });
    }
}
