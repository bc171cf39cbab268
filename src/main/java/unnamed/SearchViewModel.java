/*
 * Searches the current market's stock by category or by text, then enriches the hits one by one
 * before publishing them. Both searches share the page counter. On success each stores the reply
 * in currentResult, resets skuIndex and starts loadNextSku. loadNextSku and fetchSkuRecommend then
 * call each other in turn, one recommendation request per hit, and the whole result is published
 * once the walk ends. A network error on the search itself publishes null.
 */
package unnamed;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.httpEntity.RecommendProduct;
import com.lanbevio.meatclient.entity.httpEntity.SeekProduct;

public class SearchViewModel extends BaseViewModel {
    MutableLiveData<SeekProduct> searchResult = new MutableLiveData<>();
    public int page = 0;
    /**
     * The result being enriched; each successful search replaces it, and loadNextSku reads it, so
     * it must be set before that method runs.
     */
    public SeekProduct currentResult;
    /**
     * Index of the next hit to enrich; reset to 0 whenever a new search result arrives.
     */
    int skuIndex = 0;

    public MutableLiveData<SeekProduct> getSearchResult() {
        return searchResult;
    }

    public void searchByCategory(int catId) {
        page++;
        HttpApi.getJson(String.format("/stocks/search/market/%s?terms= &page=%s&catId=%s"
                , APP.currentMarketId,
                page, catId), SeekProduct.class,
                new ResultCallback<SeekProduct>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e(tag, e.toString());
                        searchResult.setValue(null);
                    }

                    @Override
                    public void onSuccess(SeekProduct result) {
                        currentResult = result;
                        skuIndex = 0;
                        loadNextSku();
                    }
                });
    }

    public void searchByTerms(String terms) {
        page++;
        // Terms are percent-encoded with Uri.encode so spaces and symbols stay inside the query
        // value.
        HttpApi.getJson(String.format("/stocks/search/market/%s?terms=%s&page=%s"
                , APP.currentMarketId, Uri.encode(terms), page)
                , SeekProduct.class, new ResultCallback<SeekProduct>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e(tag, e.toString());
                        searchResult.setValue(null);
                    }

                    @Override
                    public void onSuccess(SeekProduct result) {
                        currentResult = result;
                        skuIndex = 0;
                        loadNextSku();
                    }
                });
    }

    // 依次用推荐接口补全每条搜索结果的商品信息，全部处理完后发布结果
    public void loadNextSku() {
        String skuId = "";
        // Once skuIndex reaches the number of hits, skuId stays empty and the result is published.
        // For three hits, the requests for indexes 0, 1 and 2 run one after another, and index 3
        // publishes.
        if (skuIndex < currentResult.getResult().size()) {
            skuId = currentResult.getResult().get(skuIndex).getSku().getId();
            if (skuId.isEmpty()) {
                skuId = "";
            }
        }
        // A hit with an empty SKU id also ends the walk here, publishing the result with that hit
        // and every later one left as searched.
        if (!skuId.isEmpty()) fetchSkuRecommend(skuId, skuIndex);
        else searchResult.setValue(currentResult);
    }

    private void fetchSkuRecommend(String skuId, int index) {
        // A walk whose result a newer search has replaced stops at its next answer.
        final SeekProduct walked = currentResult;
        HttpApi.getJson(String.format("/recommends/markets/%s/products/%s", APP.currentMarketId, skuId)
                , RecommendProduct.class, new ResultCallback<RecommendProduct>() {
                    @Override
                    public void onError(Exception e) {
                        if (walked != currentResult) return;
                        // A failed recommendation leaves the hit unchanged and moves on, so one
                        // error does not stop the walk.
                        skuIndex++;
                        loadNextSku();
                    }

                    @Override
                    public void onSuccess(RecommendProduct result) {
                        if (walked != currentResult) return;
                        // Only the first recommendation is used, copying its profile, images,
                        // product and SKU into the hit; an empty list leaves the hit as searched.
                        if (result.getResult().size() > 0) {
                            currentResult.getResult().get(index).setProfileBean(result.getResult().get(0).getProfile());
                            currentResult.getResult().get(index).setImageUrl(result.getResult().get(0).getImgUrl());
                            currentResult.getResult().get(index).setImags(result.getResult().get(0).getImages());
                            currentResult.getResult().get(index).setProductBean(result.getResult().get(0).getProduct());
                            currentResult.getResult().get(index).setSku(result.getResult().get(0).getSku());
                        }
                        skuIndex++;
                        loadNextSku();
                    }
                });
    }
}
