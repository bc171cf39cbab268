/*
 * Walks the browsing screens from a launched app: home cards and paging, the category tab and its
 * sub-category lists, search with paging and history, shop stock, market choice, the
 * delivery-location picker and product details, plus the local cart's merging rule. Paging checks
 * scroll a list far past its end and then wait on the adapter's item count, with tick letting
 * delayed main-looper posts run between scrolls. Several tests use intercept to hold or fail
 * chosen requests, to check that late or failed answers leave the screens consistent. saveMarket
 * can preset the market and delivery place in PrefsUtil before launch, and the cart is read back
 * from APP.itemCount and APP.cartItems.
 */
package com.lanbevio.meatclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbevio.meatclient.entity.EntityshoppingCartItem;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.Marketplace;
import com.lanbevio.meatclient.entity.httpEntity.NowPay;
import com.lanbevio.meatclient.entity.httpEntity.StoreList;
import com.lanbevio.meatclient.ui.activity.AffirmOrderActivity;
import com.lanbevio.meatclient.ui.activity.CategoryAcitivity;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.MerchandiseDetailsActivity;
import com.lanbevio.meatclient.ui.activity.OptionMarketplaceActivity;
import com.lanbevio.meatclient.ui.activity.SeekActivity;
import com.lanbevio.meatclient.ui.activity.StoreActivity;
import com.lanbevio.meatclient.ui.activity.TraceabiliityManageActivity;
import com.lanbevio.meatclient.ui.activity.address.LocationAddressActivity;
import com.lanbevio.meatclient.ui.activity.login.LoginActivity;
import com.wenld.wenldbanner.WenldBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import unnamed.BaseAdapter;
import unnamed.PrefsUtil;
import unnamed.SeekProductAdapter;
import unnamed.ShoppingCartApi;
import unnamed.StoreListAdapter;

/** Issue 9: home, categories, search, shop, market choice and product details, from the app's start. */
public class BrowseJobsTest extends JobTest {

    /** Home: the nearest market's first page of cards, and the next page once scrolled to the end. */
    @Test
    public void homeLoadsTheNextPageAtTheEnd() {
        MainActivity main = launch();
        RecyclerView cards = list(main, 0, R.id.rv_merchandise);
        // The adapter holds one item besides the ten cards of page 1.
        assertEquals(1 + 10, cards.getAdapter().getItemCount());
        scrollHomeToEnd(main);
        // Page 2 adds seven cards: 1 + 10 + 7 = 18 items.
        waitFor("page 2", () -> cards.getAdapter().getItemCount() == 1 + 17);
        assertTrue(text(main).contains("海南香蕉\n李家蔬果\n"));
    }

    /** Home: a category of the grid opens the Category tab on it, with its sub-categories. */
    @Test
    public void homeCategoryOpensTheCategoryTab() {
        MainActivity main = launch();
        // The Category tab's view is taken before the tap, so the wait below can read the same
        // view afterwards.
        View tab = main.fragments.get(1).getView();
        waitFor("the first category's sub-categories", () -> find(tab, "五花肉") != null);
        ((View) find(main.fragments.get(0).getView(), "牛羊肉").getParent()).performClick();
        waitFor("the sub-categories", () -> find(tab, "牛肉") != null && find(tab, "羊肉") != null);
        assertEquals("牛羊肉", ((TextView) tab.findViewById(R.id.tv_select_name)).getText().toString());
        // Item 1 of the view pager is the Category tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Category tab → a sub-category's products in the market → a product's details; a row's seller → the shop. */
    @Test
    public void categoryTabListsTheProductsOfASubCategory() {
        MainActivity main = launch();
        View tab = categoryTab(main);
        click(tab, "蔬菜");
        waitFor("the sub-categories", () -> find(tab, "叶菜") != null);
        ((View) find(tab, "叶菜").getParent()).performClick();
        CategoryAcitivity list = next(main, CategoryAcitivity.class);
        // Each product row reads name with spec, seller, then price.
        waitFor("the products", () -> text(list).contains("上海青 500g\n李家蔬果\n¥ 4.2\n菠菜 500g\n李家蔬果\n¥ 4.8\n"));
        // Position 2 opens 菠菜 at ¥ 4.8, the second product in the text above, so one adapter item
        // comes before the products.
        row(list, R.id.recyclerView, 2).performClick();
        MerchandiseDetailsActivity details = next(list, MerchandiseDetailsActivity.class);
        waitFor("the details", () -> text(details).contains("¥ 4.8\n菠菜\n"));
        row(list, R.id.recyclerView, 1).findViewById(R.id.ll_seller).performClick();
        // The row's seller area opens the shop with the seller's id in the id extra.
        assertEquals("s13", next(list, StoreActivity.class).getIntent().getStringExtra("id"));
    }

    /** Search: hot tags, the hint for an empty box, a count, a new search replacing the old, its next page, the history kept and cleared. */
    @Test
    public void searchReplacesTheResultsAndKeepsTheHistory() {
        SeekActivity seek = openSearch(launch());
        waitFor("the hot tags", () -> text(seek).contains("热门市场\n五花肉\n排骨\n"));
        // Searching with an empty box searches the hint, which here finds two products.
        seek.findViewById(R.id.iv_seek).performClick();
        waitFor("the hint's results", () -> text(seek).contains("为您搜索到2件商品\n红富士苹果\n"));
        search(seek, "g");
        RecyclerView rows = seek.findViewById(R.id.rv_seek);
        waitFor("the new results", () -> text(seek).contains("为您搜索到10件商品\n土猪五花肉\n"));
        // A page holds ten results; page 2 brings the total to 16.
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.scrollBy(0, 100000);
        waitFor("page 2", () -> rows.getAdapter().getItemCount() == 16);
        seek.findViewById(R.id.iv_clrean).performClick();
        // The history lists the later search, g, ahead of the earlier one.
        assertTrue(text(seek).contains("历史搜索\n清除\ng\n水果\n"));
        click(seek.getWindow().getDecorView(), "清除");
        // The default - tells a missing key apart from a stored empty one, so isEmpty proves that
        // clear wrote an empty history.
        assertTrue(!text(seek).contains("历史搜索") && PrefsUtil.getString(seek, "seek_history", "-").isEmpty());
    }

    /** Search: the lookups completing the results of a search that a new one replaced leave the new results alone. */
    @Test
    public void aNewSearchKeepsItsResultsFromTheLastOnesLookups() throws Exception {
        SeekActivity seek = openSearch(launch());
        // No permits, so the first acquire blocks until release below.
        Semaphore release = new Semaphore(0);
        AtomicInteger lookups = new AtomicInteger();
        // Runs on OkHttp's threads; only the first /products/ request is held and later ones pass
        // at once.
        OkHttpClient client = intercept(chain -> {
            // the first lookup waits for the test
            if (chain.request().url().encodedPath().contains("/products/") && lookups.incrementAndGet() == 1) release.acquireUninterruptibly();
            return chain.proceed(chain.request());
        });
        search(seek, "鸡");
        // The first search's lookup is now blocked, so its answer can only arrive after the second
        // search.
        waitFor("the first result's lookup", () -> lookups.get() == 1);
        search(seek, "g");
        waitFor("the new results", () -> text(seek).contains("为您搜索到10件商品\n土猪五花肉\n"));
        release.release();
        // No running calls means the held lookup has finished; settle then lets its callback run
        // on the main thread.
        waitFor("the held lookup's answer", () -> client.dispatcher().runningCallsCount() == 0);
        settle();
        SeekProductAdapter rows = (SeekProductAdapter) list(seek, R.id.rv_seek).getAdapter();
        // The first row must still be the new search's result, not one from the held lookup.
        assertEquals("土猪五花肉", rows.getData().get(0).getProductBean().getName());
    }

    /** Shop: its header, its stock paged (each item completed from its product's details), and the adds counted. */
    @Test
    public void shopPagesItsStockAndCountsTheAdds() {
        saveMarket("m3", "德胜农贸市场");
        MainActivity main = launchLoggedIn("13800000091");
        // Lets the delayed posts run, among them the cart's reload after the login.
        tick();
        click(main.getWindow().getDecorView(), "首页");
        click(main.getWindow().getDecorView(), "德胜鲜蔬");
        StoreActivity shop = next(main, StoreActivity.class);
        // Header: name, credit score, stall number and business scope, then the first stock row's
        // name and price.
        waitFor("the header", () -> text(shop).contains("德胜鲜蔬\n商家信用：96分\n档口号：D-09\n主营范围：蔬菜、水果、禽蛋、水产\n上海青 500g\n¥4.0\n"));
        StoreListAdapter stock = (StoreListAdapter) list(shop, R.id.rv_right).getAdapter();
        // A stock page holds ten items, each completed from its product's details, which gives the
        // id and the image URL checked below.
        assertEquals(10, stock.getData().size());
        StoreList.ResultBean.ItemsBean first = stock.getData().get(0);
        assertEquals("p13", first.getProductBean().getId());
        assertEquals(server.baseUrl() + "/images/p13.png", first.getImageUrl());
        row(shop, R.id.rv_right, 0).findViewById(R.id.iv_shopping_cart).performClick();
        // The cart button counts each add: 1 after the first row, 2 after the second.
        waitFor("one add", () -> text(shop).contains("去购物车结算（1）"));
        row(shop, R.id.rv_right, 1).findViewById(R.id.iv_shopping_cart).performClick();
        waitFor("two adds", () -> text(shop).contains("去购物车结算（2）"));
        list(shop, R.id.rv_right).scrollBy(0, 100000);
        // Page 2 of this shop adds a single item.
        waitFor("page 2", () -> stock.getData().size() == 11);
    }

    /** Market choice: the markets near the saved delivery place with their distances; the chosen one is saved and home reloads, paging again. */
    @Test
    public void choosingAMarketSavesItAndReloadsHome() {
        saveMarket("m1", "文三路农贸市场");
        MainActivity main = launch();
        // The home header shows the delivery place, then the market name.
        assertTrue(text(main).contains("庆春银泰\n菜市场：\n文三路农贸市场\n"));
        RecyclerView cards = list(main, 0, R.id.rv_merchandise);
        scrollHomeToEnd(main);
        waitFor("page 2", () -> cards.getAdapter().getItemCount() == 1 + 17);
        // A third scroll loads an empty page, which ends the list with the no-more-data footer.
        scrollHomeToEnd(main);
        waitFor("the end", () -> text(main).contains("没有更多数据了"));
        main.findViewById(R.id.rl_option_marketplace).performClick();
        OptionMarketplaceActivity markets = next(main, OptionMarketplaceActivity.class);
        // Markets are listed nearest first from the saved place: 153.38m, then 3.79km, then
        // 5.39km.
        waitFor("the markets", () -> text(markets).contains("庆春路农贸市场\n老城区综合菜场，周一至周日营业\n153.38m\n"
                + "德胜农贸市场\n社区菜场，肉类蔬菜\n3.79km\n文三路农贸市场\n肉禽蛋、水产、蔬果，早6点至晚8点\n5.39km\n"));
        row(markets, R.id.rv, 0).performClick();
        assertTrue(markets.isFinishing());
        // Row 0 is m2, the nearest; choosing it saves its id and keeps the saved delivery place.
        assertEquals("m2", PrefsUtil.getString(main, "Marker_Id", ""));
        assertTrue(PrefsUtil.getString(main, "MARKER_ADDRESS", "").contains("庆春银泰"));
        waitFor("m2's cards", () -> text(main).contains("菜市场：\n庆春路农贸市场\n") && text(main).contains("庆春猪肉档"));
        scrollHomeToEnd(main);
        // m2's cards fill two pages: 1 + 10 + 3 = 14 items.
        waitFor("m2's page 2", () -> cards.getAdapter().getItemCount() == 1 + 13);
    }

    /** Market choice opened at a new place: later pages come from that place, not the saved one, and an empty page ends the list. */
    @Test
    @SuppressWarnings("unchecked")
    public void marketPagesComeFromThePlacePassedUntilOneIsEmpty() throws Exception {
        // Reaches the test server's catalog by reflection to add ten markets.
        Object catalog = field(server, "catalog");
        for (int i = 0; i < 10; i++) {
            ((List<JsonObject>) field(catalog, "markets")).add(JsonParser.parseString(
                    "{id:x" + i + ",name:'浦东" + i + "号菜场',lon:" + (121.5 + i / 100.0) + ",lat:31.2}").getAsJsonObject());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionMarketplaceActivity.class)
                .putExtra("address", "陆家嘴").putExtra("lon", 121.5).putExtra("lat", 31.2);
        OptionMarketplaceActivity markets = Robolectric.buildActivity(OptionMarketplaceActivity.class, intent).setup().get();
        RecyclerView rows = list(markets, R.id.rv);
        BaseAdapter<?, ?> adapter = (BaseAdapter<?, ?>) rows.getAdapter();
        // Page 1 is the ten added markets, the nearest to the place passed.
        waitFor("page 1", () -> adapter.getData().size() == 10);
        tick();
        rows.scrollBy(0, 100000);
        waitFor("page 2", () -> adapter.getData().size() == 13);
        List<String> names = new ArrayList<>();
        for (Object market : adapter.getData()) names.add(((Marketplace.ResultBean) market).getName());
        // Page 2 brings the three older markets, ordered by distance from the passed place rather
        // than from the saved one.
        assertEquals("[德胜农贸市场, 庆春路农贸市场, 文三路农贸市场]", names.subList(10, 13).toString());
        tick();
        rows.scrollBy(0, 100000);
        // The third page is empty, which shows the end footer.
        waitFor("the end", () -> text(markets).contains("没有更多数据了"));
    }

    /** Shop: an add tapped while the shop's details are missing (their request failed) adds nothing. */
    @Test
    public void shopAddWithoutTheShopsDetailsAddsNothing() throws Exception {
        intercept(chain -> {
            // Only the shop-details requests fail; the stock requests go through.
            if (chain.request().url().encodedPath().contains("/markets/shops/")) throw new IOException("no network");
            return chain.proceed(chain.request());
        });
        StoreActivity shop = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("id", "s13")).setup().get();
        StoreListAdapter stock = (StoreListAdapter) list(shop, R.id.rv_right).getAdapter();
        waitFor("the stock", () -> !stock.getData().isEmpty());
        row(shop, R.id.rv_right, 0).findViewById(R.id.iv_shopping_cart).performClick();
        settle();
        // The add fails silently: the cart count stays 0.
        assertEquals(0, APP.itemCount);
    }

    /** Delivery location: without one the market button asks for it; no tips leave the nearby list shown; the picked place gets its nearest market. */
    @Test
    public void pickingADeliveryLocationFindsTheMarketNearIt() {
        MainActivity main = launch();
        main.findViewById(R.id.rl_option_marketplace).performClick();
        // With no delivery place, the market button shows this toast and opens the location
        // picker.
        assertEquals("请先选择配送位置", ShadowToast.getTextOfLatestToast());
        LocationAddressActivity picker = next(main, LocationAddressActivity.class);
        ((EditText) picker.findViewById(R.id.ed_seek)).setText("火星基地");
        settle();
        // A name with no tips hides the tip list, leaving the nearby list in view.
        assertEquals(View.GONE, picker.findViewById(R.id.rv_tip).getVisibility());
        ((EditText) picker.findViewById(R.id.ed_seek)).setText("庆春");
        waitFor("the tips", () -> text(picker).contains("庆春路农贸市场"));
        row(picker, R.id.rv_tip, 0).performClick();
        // Picking the tip finds its nearest market, m2, and home reloads with m2's shops.
        waitFor("m2", () -> "m2".equals(APP.currentMarketId) && text(main).contains("庆春猪肉档"));
        // The picked tip's name becomes the delivery place in the header, followed by the market's
        // name.
        assertTrue(text(main).contains("庆春路农贸市场\n菜市场：\n庆春路农贸市场\n"));
        assertEquals("m2", PrefsUtil.getString(main, "Marker_Id", ""));
    }

    /** Product details: pictures, the sellers in this market, picking one, related products; cart, buy now, traceability and shop act on the pick. */
    @Test
    public void productDetailsActOnThePickedSeller() {
        MainActivity main = launchLoggedIn("13800000092");
        tick();
        click(main.getWindow().getDecorView(), "首页");
        // Position 1 is the first card; its banner holds the product's pictures.
        WenldBanner banner = row(main, 0, R.id.rv_merchandise, 1).findViewById(R.id.banner);
        banner.getViewPager().getChildAt(0).performClick();
        MerchandiseDetailsActivity details = next(main, MerchandiseDetailsActivity.class);
        // 1/3 is the picture counter; a related product shows too.
        waitFor("the details", () -> text(details).contains("1/3\n¥ 17.5\n土猪五花肉\n") && text(details).contains("精选肋排"));
        details.findViewById(R.id.iv_the_downward).performClick();
        waitFor("the sellers", () -> text(details).contains("老王鲜肉铺\nA-01\n老王鲜肉铺\nA-01\n放心肉店\nA-09\n"));
        // Row 1 picks another seller (s15), whose price 18.2 replaces 17.5.
        row(details, R.id.rv_store, 1).performClick();
        waitFor("the pick", () -> text(details).contains("¥ 18.2\n土猪五花肉\n"));
        details.findViewById(R.id.tv_add_cart).performClick();
        // The add goes to the picked seller: the count reaches 1 and the cart tab (fragment 2)
        // lists that seller.
        waitFor("the cart", () -> APP.itemCount == 1 && find(main.fragments.get(2).getView(), "放心肉店") != null);
        details.findViewById(R.id.tv_to_pay).performClick();
        // Buy now passes the order as a NowPay parcel under bean, carrying the picked seller and
        // SKU.
        NowPay order = next(details, AffirmOrderActivity.class).getIntent().getParcelableExtra("bean");
        assertEquals("s15", order.getSeller().getId());
        assertEquals("k011", order.getItems().get(0).getSku().getId());
        details.findViewById(R.id.ll_origin).performClick();
        Intent trace = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(TraceabiliityManageActivity.class.getName(), trace.getComponent().getClassName());
        // Traceability gets the product id, the picked seller as profileId and type 2.
        assertEquals("p01/s15/2", trace.getStringExtra("productId") + "/" + trace.getStringExtra("profileId") + "/" + trace.getIntExtra("type", 0));
        details.findViewById(R.id.ll_to_store).performClick();
        assertEquals("s15", next(details, StoreActivity.class).getIntent().getStringExtra("id"));
    }

    /** Shop: a product whose details fail to load keeps the list's own data, and the items after it are still completed and shown. */
    @Test
    public void aShopShowsItsStockWhenAProductsDetailsFail() throws Exception {
        MainActivity main = launch();
        intercept(chain -> {
            // Only p02's details fail.
            if (chain.request().url().encodedPath().endsWith("/catalog/products/p02/detail")) throw new IOException("no network");
            return chain.proceed(chain.request());
        });
        click(main.getWindow().getDecorView(), "老王鲜肉铺");
        StoreActivity shop = next(main, StoreActivity.class);
        StoreListAdapter stock = (StoreListAdapter) list(shop, R.id.rv_right).getAdapter();
        // All four stock items stay; p02 keeps the list's own data at position 2, and p03 after it
        // is still completed with its image.
        waitFor("the stock", () -> stock.getData().size() == 4);
        assertEquals("p02 p03", stock.getData().get(2).getProductBean().getId() + " " + stock.getData().get(3).getProductBean().getId());
        assertEquals(server.baseUrl() + "/images/p03.png", stock.getData().get(3).getImageUrl());
    }

    /** Logged out, adds from a home card, a category list, search results and details go to the local cart and count the badge up. */
    @Test
    public void addingFromEachListCountsTheBadgeUp() {
        MainActivity main = launch();
        // Logged out, each add goes to the local cart and raises APP.itemCount by one.
        row(main, 0, R.id.rv_merchandise, 1).findViewById(R.id.tv_add_cart).performClick();
        waitFor("1", () -> APP.itemCount == 1);
        ((View) find(categoryTab(main), "五花肉").getParent()).performClick();
        CategoryAcitivity list = next(main, CategoryAcitivity.class);
        waitFor("the products", () -> list(list, R.id.recyclerView).getAdapter().getItemCount() > 2);
        row(list, R.id.recyclerView, 2).findViewById(R.id.iv_shopping_cart).performClick();
        waitFor("2", () -> APP.itemCount == 2);
        list.findViewById(R.id.ll_seek).performClick();
        SeekActivity seek = next(list, SeekActivity.class);
        search(seek, "鸡");
        waitFor("the results", () -> text(seek).contains("为您搜索到3件商品"));
        row(seek, R.id.rv_seek, 0).findViewById(R.id.iv_shopping_cart).performClick();
        waitFor("3", () -> APP.itemCount == 3);
        row(seek, R.id.rv_seek, 0).performClick();
        MerchandiseDetailsActivity details = next(seek, MerchandiseDetailsActivity.class);
        waitFor("the details", () -> text(details).contains("散养土鸡"));
        details.findViewById(R.id.tv_add_cart).performClick();
        waitFor("4", () -> APP.itemCount == 4);
        // The four adds came from two sellers, and cartItems is keyed by seller id.
        assertEquals("[s11, s14]", APP.cartItems.keySet().toString());
        details.findViewById(R.id.tv_to_pay).performClick();
        // Buy now while logged out opens the login screen instead of the order.
        next(details, LoginActivity.class);
    }

    /** Paging: a search that reached its last page does not stop the next search from loading its next page. */
    @Test
    public void aNewSearchAfterTheLastPageLoadsItsNextPage() {
        SeekActivity seek = openSearch(launch());
        search(seek, "g");
        RecyclerView rows = seek.findViewById(R.id.rv_seek);
        waitFor("page 1", () -> rows.getAdapter().getItemCount() == 10);
        rows.scrollBy(0, 100000);
        // Page 2 is the last one for g: 10 + 6 = 16.
        waitFor("page 2", () -> rows.getAdapter().getItemCount() == 16);
        tick();
        // Scrolling up and then down again triggers a new end-of-list load, which finds nothing
        // more and shows the footer.
        rows.scrollBy(0, -300);
        tick();
        rows.scrollBy(0, 100000);
        waitFor("the end", () -> text(seek).contains("没有更多数据了"));
        search(seek, "5");
        waitFor("the new page 1", () -> text(seek).contains("为您搜索到10件商品"));
        tick();
        // To the top and back down, so the end is reached again for the new search.
        rows.scrollBy(0, -100000);
        tick();
        rows.scrollBy(0, 100000);
        // The new search still pages after the old one ended: 10 + 2 = 12.
        waitFor("its page 2", () -> rows.getAdapter().getItemCount() == 12);
    }

    /** Local cart: the same SKU of the same seller adds up; another SKU, or the same SKU of another seller, is a line of its own. */
    @Test
    public void localCartMergesTheSameSkuOfTheSameSellerOnly() {
        // Two adds of k011 for s11 merge into one line of 2; k012 gets its own line; for s15 both
        // k021 and k011 get lines, because the k011 line of s11 belongs to another seller.
        addLocally("s11", "p01", "k011");
        addLocally("s11", "p01", "k011");
        addLocally("s11", "p01", "k012");
        addLocally("s15", "p02", "k021");
        addLocally("s15", "p01", "k011");
        // Lines keep the order of their first add within each seller.
        assertEquals("s11[k011x2, k012x1]", lines("s11"));
        assertEquals("s15[k021x1, k011x1]", lines("s15"));
    }

    private static void addLocally(String seller, String product, String sku) {
        // Gson's fromJson reads leniently, so the single-quoted JSON parses.
        ShoppingCartApi.addToCart(APP.gson.fromJson(String.format("{'seller':{'id':'%s'},'product':{'id':'%s'},'sku':{'id':'%s'}}",
                seller, product, sku), AddShoppingCart.class));
    }

    private static String lines(String seller) {
        StringBuilder out = new StringBuilder(seller).append('[');
        // The seller must already have a group in cartItems, otherwise group is null.
        EntityshoppingCartItem group = APP.cartItems.get(seller);
        for (int i = 0; i < group.items.size(); i++) {
            out.append(i > 0 ? ", " : "").append(group.items.get(i).getSku().getId()).append('x').append(group.items.get(i).getQuantity());
        }
        return out.append(']').toString();
    }

    /** The market and delivery place a former run saved (restored by WelcomeActivity): 庆春银泰, beside m2. */
    private static void saveMarket(String id, String name) {
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(app, "Marker_Id", id);
        PrefsUtil.putString(app, "marker_name", name);
        // The delivery place is the same point whatever market is passed, so distances in the
        // market list are measured from it.
        PrefsUtil.putString(app, "MARKER_ADDRESS", "{\"address\":\"庆春银泰\",\"lat\":30.2712,\"lon\":120.1840}");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The Category tab once it shows the first category's sub-categories. */
    private static View categoryTab(MainActivity main) {
        click(main.getWindow().getDecorView(), "分类");
        View tab = main.fragments.get(1).getView();
        waitFor("the first category's sub-categories", () -> find(tab, "五花肉") != null);
        return tab;
    }

    /** Lets the delayed posts (footers, the cart's reload after a login) run. */
    private static void tick() {
        // Advances the main looper by one second and runs the posts that come due, then settles
        // whatever they started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }

    private static void scrollHomeToEnd(MainActivity main) {
        tick();
        NestedScrollView scroll = main.fragments.get(0).getView().findViewById(R.id.nestedScrollView);
        // scrollTo raises no scroll change when the position stays the same, so going to the top
        // first makes sure the jump to the end is seen.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
    }

    private static SeekActivity openSearch(MainActivity main) {
        main.findViewById(R.id.ll_seek).performClick();
        return next(main, SeekActivity.class);
    }

    private static void search(SeekActivity seek, String keyword) {
        ((EditText) seek.findViewById(R.id.ed_seek)).setText(keyword);
        seek.findViewById(R.id.iv_seek).performClick();
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static RecyclerView list(MainActivity main, int tab, int id) {
        return main.fragments.get(tab).getView().findViewById(id);
    }

    private static View row(Activity activity, int id, int position) {
        return holder(list(activity, id), position);
    }

    private static View row(MainActivity main, int tab, int id, int position) {
        return holder(list(main, tab, id), position);
    }

    private static View holder(RecyclerView list, int position) {
        // Returns null for a row that is not laid out, which the assert reports with its position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
