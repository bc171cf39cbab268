package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.httpEntity.Markets;
import com.lanbevio.meatclient.entity.httpEntity.SeekProduct;
import com.lanbevio.meatclient.entity.httpEntity.belike;

import java.util.concurrent.Callable;

/**
 * Loads the market tags, the most-searched list and a fixed sample message together, and routes
 * each result by its type.
 */
public class MarketsViewModel extends BaseViewModel {
    String tag4 = getClass().getSimpleName();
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

    public MutableLiveData<Markets> getMarkets() {
        // Every call reruns all three loads before returning the same holder.
        loadAll();
        return markets;
    }

    private void loadAll() {
        bka<String> messageSource = fetchMessage();
        bka<Markets> marketsSource = fetchMarkets();
        bka<belike> mostSearchSource = fetchMostSearch();

        bnl<Object> observer = new bnl<Object>() {
            @Override
            public void onNext(Object object) {
                // Routing is by runtime type, so each source must emit a distinct type. Any String
                // item lands in message.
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
                messageData.setValue("出错了");
            }

            @Override
            public void onComplete() {
                messageData.setValue("完成");
            }
        };

        // Each source emits one item and then calls i_, even after a failed request.
        bka.a(messageSource, marketsSource, mostSearchSource)
                .b(bnr.a())
                .a(bkn.a())
                .a(observer);
    }

    private bka<Markets> fetchMarkets() {
        return bka.a(new bkc<Markets>() {
            @Override
            public void a(bkb<Markets> emitter) {
                HttpApi.getJson(String.format("/recommends/markets/%s/tags", APP.currentPoiName)
                        , Markets.class, new ResultCallback<Markets>() {
                            @Override
                            public void onError(Exception e) {
                                Logger.e(tag4, e.toString());
                                // A failed request emits an empty Markets, so the results of the
                                // other sources are still delivered.
                                emitter.a(new Markets());
                                emitter.i_();
                            }

                            @Override
                            public void onSuccess(Markets result) {
                                emitter.a(result);
                                emitter.i_();
                            }
                        });
            }
        });
    }

    private bka<belike> fetchMostSearch() {
        return bka.a(new bkc<belike>() {
            @Override
            public void a(bkb<belike> emitter) {
                // Only the first page is requested.
                HttpApi.getJson(String.format("/recommends/markets/%s/most-search?page=1", APP.currentPoiName)
                        , belike.class, new ResultCallback<belike>() {
                            @Override
                            public void onError(Exception e) {
                                Logger.e(tag4, e.toString());
                                // As with the markets request, a failure emits an empty object
                                // rather than an error.
                                emitter.a(new belike());
                                emitter.i_();
                            }

                            @Override
                            public void onSuccess(belike result) {
                                emitter.a(result);
                                emitter.i_();
                            }
                        });
            }
        });
    }

    // 延时 500ms 后返回一段固定的示例数据
    private bka<String> fetchMessage() {
        return bka.a(new Callable<String>() {
            @Override
            public String call() {
                return mockResponse();
            }

            private String mockResponse() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The text contains // remarks, so it is not strict JSON. It is passed on as a
                // plain String and not parsed.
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
