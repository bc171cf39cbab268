/*
 * Holds the home screen's data as LiveData: top-level categories, pages of recommended items for
 * the market in APP.currentMarketId, and the status message inherited from BaseViewModel. loadData
 * resets paging and fetches both. loadRecommends on its own fetches the next page for scrolling.
 * loadMarket first picks the nearest market, stores it and announces it on the event bus, then
 * calls loadData. Each request posts null to its holder on failure, so observers must handle null
 * values.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.entity.eventbus.EntityOptionMarketplace;
import com.lanbevio.meatclient.entity.httpEntity.Category;
import com.lanbevio.meatclient.entity.httpEntity.HomeRecommend;
import com.lanbevio.meatclient.entity.httpEntity.Marketplace;

/**
 * 首页数据：一级分类、当前市场（APP.currentMarketId）的推荐商品（分页），没有市场时按位置找最近的市场。
 */
public class HomeViewModel extends BaseViewModel {
    MutableLiveData<Category> categories = new MutableLiveData<>();
    MutableLiveData<HomeRecommend> homeRecommends = new MutableLiveData<>();

    /**
     * 推荐的页码：每次 loadRecommends 先加一，所以第一次请求第 1 页；loadData 和首页都会把它归零。
     */
    public int page = 0;

    public MutableLiveData<Category> getCategories() {
        return categories;
    }

    public MutableLiveData<HomeRecommend> getHomeRecommends() {
        return homeRecommends;
    }

    /**
     * doneText / errorText after each load.
     */
    public MutableLiveData<String> getMessage() {
        return messageData;
    }

    /**
     * 从第一页重新加载分类和推荐
     */
    public void loadData() {
        // Reset before loadRecommends, whose increment then requests page 1.
        page = 0;
        loadCategories();
        loadRecommends();
    }

    private void loadCategories() {
        HttpApi.getJson("/catalog/categories", Category.class, new ResultCallback<Category>() {
            @Override
            public void onError(Exception e) {
                Logger.e(tag, e.toString());
                categories.setValue(null);
            }

            @Override
            public void onSuccess(Category result) {
                categories.setValue(result);
            }
        });
    }

    /**
     * 加载下一页推荐。失败时也发出 null：首页的加载框要等到推荐返回才关闭。
     */
    public void loadRecommends() {
        // The page counter advances before the request is sent and stays advanced whether or not
        // the request succeeds.
        page++;
        // With market id 12 and page 2, the path is /recommends/markets/12/home?page=2.
        HttpApi.getJson(String.format("/recommends/markets/%s/home?page=%s", APP.currentMarketId, page)
                , HomeRecommend.class, new ResultCallback<HomeRecommend>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e(tag, e.toString());
                        homeRecommends.setValue(null);
                        // Only the recommend request sets the message. A category failure shows up
                        // only as the null value.
                        messageData.setValue(errorText);
                    }

                    @Override
                    public void onSuccess(HomeRecommend result) {
                        homeRecommends.setValue(result);
                        messageData.setValue(doneText);
                    }
                });
    }

    /**
     * 找离配送位置最近的市场（选过地址用地址的经纬度，否则用定位的），把它记为当前市场
     * （APP.currentMarketId、"Marker_Id"、"marker_name"），通知首页改市场名，再加载首页数据和购物车页的“猜你喜欢”。
     * 找不到时发出 null 推荐，让首页的加载框关闭。
     */
    public void loadMarket() {
        // Device location is the default. A chosen address with non-empty address text overrides
        // it.
        double lon = APP.currentLongitude;
        double lat = APP.currentLatitude;
        if (!ObjectUtils.isEmpty(APP.selectedAddress) && !ObjectUtils.isEmpty(APP.selectedAddress.getAddress())) {
            lon = APP.selectedAddress.getLon();
            lat = APP.selectedAddress.getLat();
        }
        HttpApi.getJson(String.format("/users/markets?lon=%s&lat=%s&page=1&client_id=%s", lon, lat, APP.appKey)
                , Marketplace.class, new ResultCallback<Marketplace>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e(tag, e.toString());
                        homeRecommends.setValue(null);
                        messageData.setValue(errorText);
                    }

                    @Override
                    public void onSuccess(Marketplace result) {
                        // A reply flagged as unsuccessful, or one with no markets, is handled like
                        // a network error: null recommendations plus errorText.
                        if (!result.isSuccess() || ObjectUtils.isEmpty(result.getResult())) {
                            homeRecommends.setValue(null);
                            messageData.setValue(errorText);
                            return;
                        }
                        // 第一个是最近的市场
                        Marketplace.ResultBean market = result.getResult().get(0);
                        // The id is kept in memory for the next recommend URL and is also saved in
                        // preferences together with the market name.
                        APP.currentMarketId = market.getId();
                        PrefsUtil.putString(APP.appContext, "Marker_Id", market.getId());
                        PrefsUtil.putString(APP.appContext, "marker_name", market.getName());
                        EntityOptionMarketplace entity = new EntityOptionMarketplace();
                        entity.setName(market.getName());
                        EventBusHelper.post(entity);
                        // loadData runs after currentMarketId is set, so the recommend request
                        // goes to the new market.
                        loadData();
                        // 和选择市场一样，通知购物车页按这个市场取“猜你喜欢”
                        EventBusHelper.post(APP.appContext.getString(com.lanbevio.meatclient.R.string.load_bilike));
                    }
                });
    }
}
