/*
 * Loads a market's home data: recommended tags, the most-searched list and a fixed message string,
 * which are requested together and delivered to three LiveData fields. loadAll builds three
 * Observables and merges them. Each source does its work only when subscribed, and the
 * subscription happens on the io scheduler. Values are switched to the main thread before onNext
 * sorts them by runtime type into markets, message or mostSearch. The two network sources read
 * APP.currentMarketId at subscription time. messageData gets one completion text after all three
 * sources finish.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.httpEntity.Markets;
import com.lanbevio.meatclient.entity.httpEntity.SeekProduct;
import com.lanbevio.meatclient.entity.httpEntity.belike;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MarketsViewModel extends BaseViewModel {
    String logTag = getClass().getSimpleName();
    MutableLiveData<Markets> markets = new MutableLiveData<>();
    MutableLiveData<String> message = new MutableLiveData<>();
    MutableLiveData<belike> mostSearch = new MutableLiveData<>();
    MutableLiveData<SeekProduct> seekProduct = new MutableLiveData<>();

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public MutableLiveData<belike> getMostSearch() {
        return mostSearch;
    }

    /**
     * Each call starts a new round of all three requests and returns the same LiveData, so calling
     * it twice fetches twice.
     */
    public MutableLiveData<Markets> getMarkets() {
        loadAll();
        return markets;
    }

    private void loadAll() {
        Observable<String> messageSource = fetchMessage();
        Observable<Markets> marketsSource = fetchMarkets();
        Observable<belike> mostSearchSource = fetchMostSearch();

        // One untyped observer serves all three sources; its instanceof chain is the only place
        // that routes a value to its LiveData, so a new source needs a branch here.
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {
            @Override
            public void onNext(Object object) {
                if (object instanceof Markets) {
                    markets.setValue((Markets) object);
                } else if (object instanceof String) {
                    message.setValue((String) object);
                } else if (object instanceof belike) {
                    mostSearch.setValue((belike) object);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached only if a source throws or signals an error; the two network sources
                // turn request failures into normal values themselves.
                messageData.setValue("出错了");
            }

            @Override
            public void onComplete() {
                // merge completes only after all three sources complete, so this text is posted
                // once, after the last of them.
                messageData.setValue("完成");
            }
        };

        // Each source emits one item and then calls onComplete, even after a failed request.
        Observable.merge(messageSource, marketsSource, mostSearchSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private Observable<Markets> fetchMarkets() {
        return Observable.create(new ObservableOnSubscribe<Markets>() {
            @Override
            public void subscribe(ObservableEmitter<Markets> emitter) {
                // The market id is read when the Observable is subscribed, not when it is created.
                HttpApi.getJson(String.format("/recommends/markets/%s/tags", APP.currentMarketId)
                        , Markets.class, new ResultCallback<Markets>() {
                            @Override
                            public void onError(Exception e) {
                                Logger.e(logTag, e.toString());
                                // A failed request emits an empty Markets instead of an error, so
                                // the other sources still deliver, the merged stream still
                                // completes, and observers get an empty object rather than null.
                                emitter.onNext(new Markets());
                                emitter.onComplete();
                            }

                            @Override
                            public void onSuccess(Markets result) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    private Observable<belike> fetchMostSearch() {
        return Observable.create(new ObservableOnSubscribe<belike>() {
            @Override
            public void subscribe(ObservableEmitter<belike> emitter) {
                HttpApi.getJson(String.format("/recommends/markets/%s/most-search?page=1", APP.currentMarketId)
                        , belike.class, new ResultCallback<belike>() {
                            @Override
                            public void onError(Exception e) {
                                Logger.e(logTag, e.toString());
                                // Same fallback as fetchMarkets: an empty belike stands for a
                                // failed request.
                                emitter.onNext(new belike());
                                emitter.onComplete();
                            }

                            @Override
                            public void onSuccess(belike result) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        });
            }
        });
    }

    // 延时 500ms 后返回一段固定的示例数据
    private Observable<String> fetchMessage() {
        // fromCallable runs the callable on the subscribing thread, which the subscribeOn call in
        // loadAll places on the io scheduler, so the sleep does not block the main thread.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return mockResponse();
            }

            private String mockResponse() {
                try {
                    // An interrupted sleep is printed and ignored; the fixed string is returned
                    // either way.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "{\n" +
                        "  \"success\": true,\n" +
                        "  \"message\": \"成功\",\n" +
                        "  \"result\": [\n" +
                        "    {\n" +
                        "      \"bno\": \"192323522\", // 商品批号\n" +
                        "      \"product\": {\n" +
                        "        \"id\": \"asjdkfajsljf23\",\n" +
                        "        \"name\": \"有机酸甜美味小番茄\", // 商品名称\n" +
                        "        \"imgUrl\": \"https://images.shop-cdn.example/tomato.jpg\" // 商品图片\n" +
                        "      },\n" +
                        "      \"seller\":{}, // 商家档案（参考商业档案对象)\n" +
                        "      \"price\": 2.4 // 售价\n" +
                        "    }\n" +
                        "    // ...\n" +
                        "  ]\n" +
                        "}";

            }
        });
    }
}
