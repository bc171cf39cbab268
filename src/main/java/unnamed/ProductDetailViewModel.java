/*
 * Loads a product page: the product's detail, products related to it in the current market, and
 * recommendation data for its first SKU. loadProduct first posts a loading text and stops with a
 * no-network text when offline. Otherwise it merges the detail and related-products Observables
 * and, on the main thread, sorts each value by runtime type into its LiveData. The recommendation
 * request is not part of that merge: the detail callback starts it once the SKU id is known, and
 * it writes recommendProduct directly. messageData receives the done text after both merged
 * sources complete, which can be before the recommendation answers.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.httpEntity.ProductsDetail;
import com.lanbevio.meatclient.entity.httpEntity.Recommend;
import com.lanbevio.meatclient.entity.httpEntity.RecommendProduct;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ProductDetailViewModel extends BaseViewModel {
    private final String logTag = getClass().getSimpleName();
    private MutableLiveData<ProductsDetail> productDetail = new MutableLiveData<>();
    private MutableLiveData<Recommend> recommend = new MutableLiveData<>();
    private MutableLiveData<RecommendProduct> recommendProduct = new MutableLiveData<>();

    public MutableLiveData<ProductsDetail> getProductDetail() {
        return productDetail;
    }

    public MutableLiveData<RecommendProduct> getRecommendProduct() {
        return recommendProduct;
    }

    public MutableLiveData<Recommend> getRecommend() {
        return recommend;
    }

    /**
     * 加载商品详情
     */
    public void loadProduct(String productId) {
        // The loading text goes out before the network check, so when offline the observer sees it
        // followed by the no-network text.
        messageData.setValue(showDialogText);
        if (!NetworkUtils.isNetworkAvailable()) {
            messageData.setValue(noNetworkText);
            return;
        }
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {
            @Override
            public void onNext(Object object) {
                if (object instanceof ProductsDetail) {
                    productDetail.setValue((ProductsDetail) object);
                } else if (object instanceof RecommendProduct) {
                    recommendProduct.setValue((RecommendProduct) object);
                } else if (object instanceof Recommend) {
                    recommend.setValue((Recommend) object);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached only if a source throws; both request callbacks turn failures into empty
                // objects.
                messageData.setValue(errorText);
            }

            @Override
            public void onComplete() {
                // Posted once, after both the detail source and the related-products source
                // complete.
                messageData.setValue(doneText);
            }
        };

        // Building these Observables sends nothing; the requests start only on the subscribe call
        // below.
        Observable<ProductsDetail> detailSource = fetchProductDetail(productId);
        Observable<Recommend> relativeSource = fetchRelativeProducts(productId);

        // Each source emits exactly one item and then calls onComplete, even when its request fails, so
        // these request callbacks never reach the observer's onError.
        Observable.merge(detailSource, relativeSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 加载商品的推荐信息
     */
    private void loadRecommendProduct(String skuId) {
        // Takes the market from APP.currentMarketId and the SKU id passed by fetchProductDetail,
        // not the product id. Its result goes straight to recommendProduct, outside the observer.
        HttpApi.getJson(String.format("/recommends/markets/%s/products/%s", APP.currentMarketId, skuId)
                , RecommendProduct.class, new ResultCallback<RecommendProduct>() {

                    @Override
                    public void onError(Exception e) {
                        Logger.e(logTag, e.toString());
                        // A failure here posts null, unlike the merged sources, which post empty
                        // objects.
                        recommendProduct.setValue(null);
                    }

                    @Override
                    public void onSuccess(RecommendProduct result) {
                        Logger.e(logTag, result.toString());
                        recommendProduct.setValue(result);
                    }
                });
    }

    /**
     * 加载商品详情
     */
    private Observable<ProductsDetail> fetchProductDetail(final String productId) {
        return Observable.create(new ObservableOnSubscribe<ProductsDetail>() {
            @Override
            public void subscribe(ObservableEmitter<ProductsDetail> emitter) {
                HttpApi.getJson(String.format("/catalog/products/%s/detail", productId)
                        , ProductsDetail.class, new ResultCallback<ProductsDetail>() {

                            @Override
                            public void onError(Exception e) {
                                Logger.e(logTag, e.toString());
                                // An empty ProductsDetail stands for a failed request, so the
                                // merge still completes and the observer gets an object rather
                                // than null.
                                emitter.onNext(new ProductsDetail());
                                emitter.onComplete();
                            }

                            @Override
                            public void onSuccess(ProductsDetail result) {
                                Logger.e(logTag, result.toString());
                                // Only the first SKU drives the recommendation request; with an
                                // empty SKU list no request is made, and recommendProduct keeps
                                // its previous value.
                                if (result.getResult().getSku().size() > 0) {
                                    String skuId = result.getResult().getSku().get(0).getId();
                                    // Started before the detail is emitted, so its answer may
                                    // reach recommendProduct before or after productDetail is set.
                                    loadRecommendProduct(skuId);
                                }
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    /**
     * 加载相关商品
     */
    public Observable<Recommend> fetchRelativeProducts(String productId) {
        // Public, unlike fetchProductDetail, so a caller can subscribe to related products on
        // their own; the market id is read at subscription time.
        return Observable.create(new ObservableOnSubscribe<Recommend>() {
            @Override
            public void subscribe(ObservableEmitter<Recommend> emitter) {
                HttpApi.getJson(String.format("/recommends/markets/%s/relative-products/%s", APP.currentMarketId, productId)
                        , Recommend.class, new ResultCallback<Recommend>() {

                            @Override
                            public void onError(Exception e) {
                                Logger.e(logTag, e.toString());
                                // Failures become an empty Recommend, matching the fallback in
                                // fetchProductDetail.
                                emitter.onNext(new Recommend());
                                emitter.onComplete();
                            }

                            @Override
                            public void onSuccess(Recommend result) {
                                Logger.e(logTag, result.toString());
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }
}
