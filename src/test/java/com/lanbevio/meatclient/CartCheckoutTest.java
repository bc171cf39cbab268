/*
 * Runs the app's cart, checkout and payment flows end to end under Robolectric, using inherited
 * helpers such as backend, waitFor, settle, intercept, logIn and next. Each test sets up state in
 * one of two ways: it posts to the backend's cart and address endpoints, or it taps through the
 * screens as a guest. It then checks three things: the rendered text, the static APP fields
 * (cartItems, itemCount, currentMarketId), and the backend cart, which serverCart flattens into a
 * sorted {skuId=quantity} string. tap and openCart call settle after their click, so adapters
 * rebind before the next assertion reads the views. Tests that fake a restart must clear the APP
 * fields by hand, because that state outlives the activities.
 */
package com.lanbevio.meatclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.ToPayMerchandis;
import com.lanbevio.meatclient.ui.activity.AffirmOrderActivity;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.MerchandiseDetailsActivity;
import com.lanbevio.meatclient.ui.activity.OrderManageActivity;
import com.lanbevio.meatclient.ui.activity.PayCompleteActivity;
import com.lanbevio.meatclient.ui.activity.WelcomeActivity;
import com.lanbevio.meatclient.ui.activity.address.AddressListActivity;
import com.lanbevio.meatclient.ui.activity.login.LoginActivity;
import com.unionpay.UPPayAssistEx;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import unnamed.CartFragment;
import unnamed.ShoppingCartApi;

/** The cart, checkout and payment jobs, from the app's start against the backend replacement. */
public class CartCheckoutTest extends JobTest {

    /** Cart tab, logged in: the backend's cart by seller, tick, + and −, delete, nothing ticked, 去逛逛. */
    @Test
    public void cartTabShowsTheBackendCartAndEditsIt() {
        // Each test logs in with its own phone number, so the backend carts of different tests
        // stay apart.
        MainActivity main = launchLoggedIn("13800000011");
        // k021 appears twice, so the backend holds it at quantity 2. That gives 4 units in all: 1
        // of k011, 2 of k021 and 1 of k061.
        addToServerCart("s11", "k011", "s11", "k021", "s11", "k021", "s12", "k061");
        CartFragment cart = openCart(main);
        waitFor("the cart", () -> text(main).contains("张记牛羊肉"));
        assertTrue(text(main).contains("老王鲜肉铺\n土猪五花肉\n¥17.5\n－\n1\n＋\n精选肋排\n¥29.8\n－\n2\n＋"));
        assertEquals(4, APP.itemCount);

        // Nothing is ticked yet, so delete must refuse with a toast instead of removing anything.
        main.findViewById(R.id.tv_delete).performClick();
        assertEquals("您还没有选中商品", ShadowToast.getTextOfLatestToast());

        tap(line(main, 0, 0), R.id.iv_add);
        waitFor("the new quantity", () -> serverCart().equals("{k011=2, k021=2, k061=1}"));
        assertEquals(5, APP.itemCount);

        // Seller 1 (s12) has only k061 at quantity 1, so the subtract removes the line. The
        // now-empty seller group must vanish with it, and the badge drops from 5 back to 4.
        tap(line(main, 1, 0), R.id.iv_subtract);        // 1 → 0: the line and its seller go
        waitFor("the removal", () -> serverCart().equals("{k011=2, k021=2}"));
        assertFalse(text(main).contains("张记牛羊肉"));
        assertEquals(4, APP.itemCount);

        // Ticking seller 0 ticks both of its lines: 2 × 17.5 + 2 × 29.8 = 35.00 + 59.60 = 94.60.
        tap(sellerRow(main, 0), R.id.iv_select);
        assertEquals("¥ 94.60", total(main));
        main.findViewById(R.id.tv_delete).performClick();
        // Delete removes only the ticked lines. After the earlier removal those are the whole
        // cart, so the backend must end up empty and the empty-cart panel must show.
        waitFor("the emptied cart", () -> serverCart().equals("{}")
                && main.findViewById(R.id.ll_cart_not_data).getVisibility() == View.VISIBLE);
        assertEquals(0, APP.itemCount);
        assertEquals(0, cart.cartAdapter.getData().size());

        // The empty panel's button must switch the bottom bar back to the home tab.
        main.findViewById(R.id.tv_to_home).performClick();
        settle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }

    /** Guest cart: kept on the device across a restart, with its ticks, and sent to the backend on login. */
    @Test
    public void guestCartSurvivesARestartAndIsSentOnLogin() {
        ActivityController<MainActivity> app = startApp();
        MainActivity main = app.get();
        openCart(main);
        waitFor("猜你喜欢", () -> likeList(main).getChildCount() > 0);
        // The tap happens before login, so the add goes to the on-device cart and not to the
        // backend.
        tap(likeList(main).getChildAt(0), R.id.iv_shopping_cart);       // 土猪五花肉 of 老王鲜肉铺
        tap(line(main, 0, 0), R.id.iv_add);
        // Ticking the line at quantity 2 gives 2 × 17.5 = 35.00. The restart below must keep both
        // the quantity and the tick.
        tap(line(main, 0, 0), R.id.iv_item_select);
        assertEquals("¥ 35.00", total(main));

        app.pause().stop().destroy();                                   // leave; a new process starts empty
        // These static fields would otherwise survive in the test JVM. Clearing them makes the
        // restored cart come only from what the device stored.
        APP.cartItems.clear();
        APP.itemCount = 0;
        APP.currentMarketId = "";
        MainActivity again = startApp().get();
        openCart(again);
        assertTrue(text(again).contains("老王鲜肉铺\n土猪五花肉\n¥17.5\n－\n2\n＋"));
        assertEquals("¥ 35.00", total(again));
        assertEquals(2, APP.itemCount);
        // The image must load again from the restored line, which shows the stored line keeps its
        // picture source.
        waitFor("the line's picture", () -> ((ImageView) line(again, 0, 0).findViewById(R.id.iv_merchandise)).getDrawable() != null);

        again.findViewById(R.id.rb_me).performClick();
        logIn(next(again, LoginActivity.class), "13800000012");
        // The two guest units of k011 must reach the backend as one line at quantity 2.
        waitFor("the uploaded cart", () -> serverCart().equals("{k011=2}"));
        openCart(again);                                                // login went back to home
        // After login the cart shown is the backend's, whose lines come back unticked, so the
        // total reads 0.00 even though the guest line had been ticked.
        waitFor("the reloaded cart", () -> text(again).contains("老王鲜肉铺\n土猪五花肉\n¥17.5\n－\n2\n＋")
                && total(again).equals("¥ 0.00"));                      // now the backend's, unticked
        // A full upload must leave nothing in the local cart.
        assertTrue(APP.cartItems.isEmpty());
    }

    /** Guest cart sent on login: a line whose add fails stays on the device; the cart reloads once every add has answered. */
    @Test
    public void aGuestLineWhoseUploadFailsStaysOnTheDevice() throws Exception {
        MainActivity main = startApp().get();
        openCart(main);
        waitFor("猜你喜欢", () -> likeList(main).getChildCount() > 0);
        tap(likeList(main).getChildAt(0), R.id.iv_shopping_cart);       // 土猪五花肉 (k011) of 老王鲜肉铺
        tap(likeList(main).getChildAt(1), R.id.iv_shopping_cart);       // 精选肋排 (k021), the same seller
        // Every request whose body names k021 fails before reaching the network, while all other
        // calls go through. Only the second guest line's upload therefore fails.
        intercept(chain -> {
            Buffer body = new Buffer();
            if (chain.request().body() != null) chain.request().body().writeTo(body);
            if (body.readUtf8().contains("\"k021\"")) throw new IOException("no network");
            return chain.proceed(chain.request());
        });
        main.findViewById(R.id.rb_me).performClick();
        logIn(next(main, LoginActivity.class), "13800000019");
        openCart(main);
        // The reload must still happen although one add failed, and it must show only k011.
        waitFor("the reloaded cart", () -> text(main).contains("老王鲜肉铺\n土猪五花肉\n¥17.5\n－\n1\n＋")
                && !text(main).contains("精选肋排\n¥29.8\n－"));
        assertEquals("{k011=1}", serverCart());
        // The failed line must remain under its seller in the local cart so it can be sent later.
        List<ShoppingCart.ResultBean.ItemsBean> kept = APP.cartItems.get("s11").items;
        assertEquals(1, kept.size());
        assertEquals("k021", kept.get(0).getSku().getId());
    }

    /** 猜你喜欢 in the cart: the market's most searched products once home knows the market; add one, open one. */
    @Test
    public void cartRecommendationsAddAndOpenProducts() {
        MainActivity main = launchLoggedIn("13800000013");
        openCart(main);
        waitFor("猜你喜欢", () -> likeList(main).getChildCount() > 0);
        // The recommendations load only after the home tab has set the market. Their order here is
        // what the child indexes below rely on.
        assertTrue(text(main).contains("猜你喜欢\n土猪五花肉\n¥17.5\n精选肋排\n¥29.8"));

        likeList(main).getChildAt(0).performClick();
        Intent details = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MerchandiseDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Opening a recommendation passes the product id (p01), not the SKU id, to the details
        // screen.
        assertEquals("p01", details.getStringExtra("id"));

        tap(likeList(main).getChildAt(1), R.id.iv_shopping_cart);
        waitFor("the added product", () -> serverCart().equals("{k021=1}") && text(main).contains("老王鲜肉铺"));
    }

    /** Confirm order from the cart: address picked, delivery time, cash; the ticked lines become an order. */
    @Test
    public void checkoutFromTheCartWithCash() {
        MainActivity main = launchLoggedIn("13800000014");
        addAddress("张三", "西湖区", "文三路1号");
        addAddress("李四", "上城区", "解放路2号");
        // k011 is added twice, giving s11 one line of 2 × 17.5 = 35.0. k061 at s12 stays unticked
        // and must remain in the cart after the order.
        addToServerCart("s11", "k011", "s11", "k011", "s12", "k061");
        openCart(main);
        waitFor("the cart", () -> text(main).contains("张记牛羊肉"));
        tap(sellerRow(main, 0), R.id.iv_select);
        main.findViewById(R.id.rl_to_pay).performClick();
        AffirmOrderActivity affirm = next(main, AffirmOrderActivity.class);
        // The first address added is expected to be preselected as the default.
        waitFor("the default address", () -> text(affirm).contains("张三"));
        assertTrue(text(affirm), text(affirm).contains("老王鲜肉铺\n土猪五花肉*1g\n¥17.5\nx2\n查看溯源\n小计：\n¥35.0"));
        assertTrue(text(affirm).contains("共2件商品\n合计：\n¥35.00\n确认"));

        affirm.findViewById(R.id.rl_address).performClick();
        AddressListActivity addresses = next(affirm, AddressListActivity.class);
        waitFor("the addresses", () -> text(addresses).contains("李四"));
        ((RecyclerView) addresses.findViewById(R.id.rv)).getChildAt(1).findViewById(R.id.content).performClick();
        settle();
        // Picking an address must close the list and hand the choice back to the confirm page.
        assertTrue(addresses.isFinishing());
        assertTrue(text(affirm).contains("浙江省 杭州市 上城区\n解放路2号\n李四"));

        affirm.findViewById(R.id.tv_distribution_time).performClick();
        settle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RecyclerView) sheet.findViewById(R.id.rv_day)).getChildAt(1).performClick();     // 明天
        settle();
        ((RecyclerView) sheet.findViewById(R.id.rv_time)).getChildAt(2).performClick();
        sheet.findViewById(R.id.rl_yes).performClick();
        assertTrue(text(affirm).contains("08:00-9:00\n明天送达"));

        affirm.findViewById(R.id.ll_go_pay).performClick();
        PayCompleteActivity done = next(affirm, PayCompleteActivity.class);
        assertTrue(text(done).contains("已支付 ¥35.0"));
        // Paying by cash must create the order straight away with status 2, and only the ticked
        // quantity of 2 and total 35.0.
        String orders = backend("GET", "/shopping/orders?status=0&page=1", null);
        assertEquals(1, JsonParser.parseString(orders).getAsJsonObject().getAsJsonArray("result").size());
        assertTrue(orders.contains("\"status\":2,") && orders.contains("\"total\":35.0,") && orders.contains("\"quantity\":2,"));
        // After checkout only the unticked s12 line may remain, and the badge must drop to its
        // single unit.
        waitFor("the refreshed cart", () -> serverCart().equals("{k061=1}") && APP.itemCount == 1);

        done.findViewById(R.id.tv_order).performClick();                // 查看订单
        assertEquals(OrderManageActivity.class.getName(),
                Shadows.shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    /** Buy now from product details: the same screen makes an order of that one item; 返回首页 leaves. */
    @Test
    public void buyNowFromProductDetails() {
        MainActivity main = launchLoggedIn("13800000015");
        addAddress("张三", "西湖区", "文三路1号");
        openCart(main);
        waitFor("猜你喜欢", () -> likeList(main).getChildCount() > 2);
        // Index 2 of the recommendations is SKU k031 at 21.0.
        likeList(main).getChildAt(2).performClick();                    // 猪里脊
        MerchandiseDetailsActivity details = next(main, MerchandiseDetailsActivity.class);
        waitFor("the offer", () -> text(details).contains("老王鲜肉铺"));
        details.findViewById(R.id.tv_to_pay).performClick();
        AffirmOrderActivity affirm = next(details, AffirmOrderActivity.class);
        waitFor("the default address", () -> text(affirm).contains("张三"));
        assertTrue(text(affirm).contains("老王鲜肉铺\n猪里脊*1g\n¥21.0\nx1"));
        assertTrue(text(affirm).contains("共1件商品\n合计：\n¥21.00"));

        affirm.findViewById(R.id.ll_go_pay).performClick();
        PayCompleteActivity done = next(affirm, PayCompleteActivity.class);
        assertTrue(text(done).contains("已支付 ¥21.0"));
        String orders = backend("GET", "/shopping/orders?status=0&page=1", null);
        assertTrue(orders.contains("\"id\":\"k031\"") && orders.contains("\"total\":21.0,"));
        // Buying from the details page goes around the cart, so the backend cart must stay empty.
        assertEquals("{}", serverCart());

        done.findViewById(R.id.tv_home).performClick();
        assertTrue(done.isFinishing());
    }

    /** UnionPay: the tn from PayViewModel starts the plug-in; the stand-in answers unpaid and no order is made. */
    @Test
    public void unionPayShowsTheUnpaidAnswer() {
        MainActivity main = launchLoggedIn("13800000016");
        addToServerCart("s11", "k011");
        openCart(main);
        waitFor("the cart", () -> text(main).contains("土猪五花肉"));
        // tv_select ticks everything, which here is the single k011 line.
        main.findViewById(R.id.tv_select).performClick();
        main.findViewById(R.id.rl_to_pay).performClick();
        AffirmOrderActivity affirm = next(main, AffirmOrderActivity.class);
        // Choosing this payment option changes the pay button's label, which the assertion checks.
        affirm.findViewById(R.id.rl_ysf).performClick();
        assertTrue(text(affirm).contains("去支付"));

        affirm.findViewById(R.id.ll_go_pay).performClick();
        waitFor("the pay result", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户取消了支付") != null);
        // The transaction number passed to the plug-in must be 21 digits long.
        assertTrue(UPPayAssistEx.getLastTn().matches("\\d{21}"));
        // An unpaid answer must leave no order behind and leave the cart as it was.
        assertTrue(backend("GET", "/shopping/orders?status=0&page=1", null).contains("\"result\":[]"));
        assertEquals("{k011=1}", serverCart());
    }

    /** A line's tick decides its seller's, the sellers' decide 全选; the total counts ticked lines only, the badge every unit. */
    @Test
    public void ticksDriveTheSellerSelectAllAndTotal() {
        MainActivity main = launchLoggedIn("13800000017");
        addToServerCart("s11", "k011", "s11", "k021", "s11", "k021", "s12", "k061");
        CartFragment cart = openCart(main);
        waitFor("the cart", () -> text(main).contains("张记牛羊肉"));
        assertEquals("¥ 0.00", total(main));

        // Ticking only the second line of s11 (2 × 29.8 = 59.60) counts toward the total but must
        // not tick its seller.
        tap(line(main, 0, 1), R.id.iv_item_select);
        assertEquals("¥ 59.60", total(main));
        assertFalse(cart.cartAdapter.getData().get(0).isSelector());
        tap(line(main, 0, 0), R.id.iv_item_select);
        assertTrue(cart.cartAdapter.getData().get(0).isSelector());
        assertFalse(cart.selectAll);
        // Once both sellers are ticked, selectAll turns on and the total is 17.5 + 59.6 + 50 =
        // 127.10. The badge still counts every unit: 4.
        tap(sellerRow(main, 1), R.id.iv_select);
        assertTrue(cart.selectAll);
        assertEquals("¥ 127.10", total(main));
        assertEquals(4, APP.itemCount);

        tap(line(main, 0, 0), R.id.iv_item_select);
        assertFalse(cart.cartAdapter.getData().get(0).isSelector());
        assertFalse(cart.selectAll);
        // With one line unticked, 全选 must tick everything rather than toggle from the current
        // partial state.
        main.findViewById(R.id.tv_select).performClick();               // 全选 ticks everything
        settle();
        assertEquals("¥ 127.10", total(main));
        main.findViewById(R.id.tv_select).performClick();               // and unticks it
        settle();
        assertEquals("¥ 0.00", total(main));
        assertEquals(4, APP.itemCount);
        // With nothing ticked, checkout must refuse with a toast and open nothing.
        main.findViewById(R.id.rl_to_pay).performClick();
        assertEquals("未选择任何商品", ShadowToast.getTextOfLatestToast());
    }

    /** The badge shows over the 购物车 tab in a picture of the screen, which is drawn in software. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBadgeShowsInAPictureOfTheScreen() {
        // A guest launch is enough, because the badge counts local adds too.
        MainActivity main = launch();
        main.findViewById(R.id.tv_add_cart).performClick();
        waitFor("1", () -> APP.itemCount == 1);
        View screen = main.getWindow().getDecorView();
        // The whole decor view is drawn into an ARGB_8888 bitmap so that real pixels can be
        // inspected. The software drawing comes from the NATIVE graphics mode.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        View target = main.findViewById(R.id.tv_shopping_cart);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        int badge = 0;
        // The scan covers only the cart tab's rectangle in window coordinates. It counts pixels
        // that exactly match the tab's pressed color; more than 50 such pixels is taken as a
        // visible badge.
        for (int x = at[0]; x < at[0] + target.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + target.getHeight(); y++) {
                if (picture.getPixel(x, y) == main.getResources().getColor(R.color.main_bottom_text_color_pressed)) badge++;
            }
        }
        assertTrue("badge pixels: " + badge, badge > 50);
    }

    /** Logged out, an added product joins its seller's group, a product already there counts up; login sends each unit. */
    @Test
    public void guestAddsMergeIntoTheLocalCartAndAreSentUnitByUnit() {
        MainActivity main = launch();
        // Calling ShoppingCartApi directly skips the details screen. These calls act exactly like
        // the add button, one unit per call.
        ShoppingCartApi.addToCart(offer("s11", "p01", "k011", 17.5));
        ShoppingCartApi.addToCart(offer("s12", "p06", "k061", 50));
        ShoppingCartApi.addToCart(offer("s11", "p02", "k021", 29.8));
        ShoppingCartApi.addToCart(offer("s11", "p01", "k011", 17.5));
        settle();
        // Seller keys must appear in first-add order. Adding p01 a second time must raise its
        // quantity to 2, not create a new line.
        assertEquals("[s11, s12]", APP.cartItems.keySet().toString());
        List<ShoppingCart.ResultBean.ItemsBean> lines = APP.cartItems.get("s11").items;
        assertEquals(2, lines.size());
        assertEquals(2, lines.get(0).getQuantity());
        assertEquals("p01.png p02.png", lines.get(0).getImgUrl() + " " + lines.get(1).getImgUrl());
        CartFragment cart = openCart(main);
        assertEquals(2, cart.cartAdapter.getData().size());
        // The badge counts units: 2 of k011 plus 1 of k021 plus 1 of k061 = 4.
        assertEquals(4, APP.itemCount);

        main.findViewById(R.id.rb_me).performClick();
        logIn(next(main, LoginActivity.class), "13800000018");
        waitFor("the uploaded cart", () -> serverCart().equals("{k011=2, k021=1, k061=1}"));
    }

    /** Delivery slots: today from the current hour (6 at the earliest) to 22, tomorrow 6 to 22, an hour each; none today after 22:59. */
    @Test
    public void deliverySlotsRunHourlyFromNowOrSixUntilTwentyThree() {
        // Worked cases: at 3:30 today starts at 6, giving slots 6 to 22, which is 17. At 14:30 it
        // gives 14 to 22, which is 9. At 23:30 there are none. Tomorrow always has 17 slots.
        assertEquals("06:00-7:00 ×17, tomorrow 06:00-7:00 ×17, today again ×17", slotsAt(3));
        assertEquals("14:00-15:00 ×9, tomorrow 06:00-7:00 ×17, today again ×9", slotsAt(14));
        assertEquals(" ×0, tomorrow 06:00-7:00 ×17, today again ×0", slotsAt(23));
    }

    // ---------------------------------------------------------------- helpers

    /** The confirm page's slots when the local time is hour:30: the first offered today, how many, tomorrow's, and today's once picked again. */
    private String slotsAt(int hour) {
        // The old default is saved so the finally block can restore it for the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        // Milliseconds since UTC midnight. The raw offset on the next line is the target local
        // time minus this value, so UTC plus the offset reads hour:30 locally. For example, at
        // 10:00 UTC with hour 14 the offset is +4.5 hours.
        long sinceMidnightUtc = System.currentTimeMillis() % TimeUnit.DAYS.toMillis(1);
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + 30) * 60_000L - sinceMidnightUtc), "T"));
        try {
            Bundle extras = new Bundle();
            // An empty ToPayMerchandis is enough here, because only the delivery-time sheet is
            // examined.
            extras.putParcelable("bean", new ToPayMerchandis());
            AffirmOrderActivity affirm = Robolectric.buildActivity(AffirmOrderActivity.class,
                    new Intent().putExtras(extras)).setup().get();
            // The text field shows the first slot offered today before any pick, which is empty
            // when none is left.
            String today = ((TextView) affirm.findViewById(R.id.tv_distribution_time)).getText().toString();
            affirm.findViewById(R.id.tv_distribution_time).performClick();
            settle();
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            RecyclerView times = sheet.findViewById(R.id.rv_time);
            // The count comes from the adapter rather than the visible children, so off-screen
            // slots are counted as well.
            today += " ×" + times.getAdapter().getItemCount();
            ((RecyclerView) sheet.findViewById(R.id.rv_day)).getChildAt(1).performClick();
            settle();
            today += ", tomorrow " + ((TextView) times.getChildAt(0).findViewById(R.id.tv_time)).getText()
                    + " ×" + times.getAdapter().getItemCount();
            ((RecyclerView) sheet.findViewById(R.id.rv_day)).getChildAt(0).performClick();
            settle();
            return today + ", today again ×" + times.getAdapter().getItemCount();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** What a product's add-to-cart button hands to ShoppingCartApi: one seller's offer of a SKU. */
    private static AddShoppingCart offer(String seller, String product, String sku, double price) {
        // Gson's fromJson parses leniently, so the unquoted ids and names are read as strings. The
        // price prints as Java renders a double, so 50 becomes 50.0. The image URL is the product
        // id plus .png.
        return new Gson().fromJson("{seller:{id:" + seller + ", name:" + seller + "}, product:{id:" + product + ", name:"
                + product + "}, sku:{id:" + sku + ", price:" + price + "}, imgUrl:'" + product + ".png'}", AddShoppingCart.class);
    }

    /** The app from its launcher with the main screen's controller, to leave it as Android would. */
    private ActivityController<MainActivity> startApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A one-element array holds the intent because the lambda below may only capture
        // effectively final locals.
        Intent[] intent = new Intent[1];
        waitFor("the main screen", () -> (intent[0] = Shadows.shadowOf(welcome).getNextStartedActivity()) != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent[0]).setup();
        // Waiting for the market id matters because the cart's recommendations and restored lines
        // depend on it.
        waitFor("the home market", () -> !APP.currentMarketId.isEmpty() && text(main.get()).contains("为您推荐"));
        return main;
    }

    /**
     * Switches to the cart tab and returns the fragment held at index 2 of main's fragment list.
     */
    private static CartFragment openCart(MainActivity main) {
        main.findViewById(R.id.rb_shopping).performClick();
        settle();
        // The cast fails if the fragment at index 2 is not a CartFragment.
        return (CartFragment) main.fragments.get(2);
    }

    private static RecyclerView likeList(Activity main) {
        return main.findViewById(R.id.rv_be_like);
    }

    /**
     * Returns the seller group at the given index among the cart list's children. This means only
     * laid-out rows, so it works only while the row is on screen.
     */
    private static View sellerRow(Activity main, int seller) {
        return ((RecyclerView) main.findViewById(R.id.rv_shop_cart)).getChildAt(seller);
    }

    private static View line(Activity main, int seller, int line) {
        // Each seller row holds its own nested RecyclerView of lines. Its id resource comes from
        // the picture library's R class.
        return ((RecyclerView) sellerRow(main, seller).findViewById(com.luck.picture.lib.R.id.recyclerView)).getChildAt(line);
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    private static String total(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_total_money)).getText().toString();
    }

    /** POST /shopping/carts once per (seller, sku) pair, as the logged-in user; then, once login's cart load is in, the app's own cart refresh. */
    private void addToServerCart(String... sellerSku) {
        // Arguments are read in (seller, sku) pairs. An odd count throws on the last, unpaired
        // seller. Repeating a pair raises that SKU's quantity on the backend.
        for (int i = 0; i < sellerSku.length; i += 2) {
            backend("POST", "/shopping/carts", "{\"seller\":{\"id\":\"" + sellerSku[i] + "\"},\"sku\":{\"id\":\"" + sellerSku[i + 1] + "\"}}");
        }
        waitForRequests();
        // Posting this string on the default EventBus asks the app to reload its cart, so the
        // screens show what was just added.
        EventBus.getDefault().post(RuntimeEnvironment.getApplication().getString(R.string.refresh_shoppiong_cart));
    }

    private void addAddress(String name, String region, String street) {
        // Every address uses the same province, city and mobile number. Only the name, region and
        // street differ, which is enough to tell the entries apart in the list.
        backend("POST", "/users/profiles/me/addresses", "{\"name\":\"" + name + "\",\"mobile\":\"13900000000\",\"address\":{"
                + "\"province\":\"浙江省\",\"city\":\"杭州市\",\"region\":\"" + region + "\",\"street\":\"" + street + "\"}}");
    }

    /** The user's cart on the backend as {skuId=quantity}. */
    private String serverCart() {
        // A TreeMap sorts by SKU id, so the string can be compared exactly, for example "{k011=2,
        // k021=2}". An empty cart gives "{}".
        Map<String, Integer> quantities = new TreeMap<>();
        for (JsonElement seller : JsonParser.parseString(backend("GET", "/shopping/carts", null)).getAsJsonObject().getAsJsonArray("result")) {
            for (JsonElement item : seller.getAsJsonObject().getAsJsonArray("items")) {
                // If two sellers carried the same SKU id, the later quantity would replace the
                // earlier one in this map.
                quantities.put(item.getAsJsonObject().getAsJsonObject("sku").get("id").getAsString(),
                        item.getAsJsonObject().get("quantity").getAsInt());
            }
        }
        return quantities.toString();
    }
}
