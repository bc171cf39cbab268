/*
 * Drives the order and after-sale screens end to end: each test logs in through the UI, makes
 * orders by calling the backend's cart and checkout with the user's token, and jumps them to a
 * status with server.setOrderStatus. The screens' text is then read back and compared. A tab's
 * cards come from splitting its page text on the shop name, and statuses and the cart are checked
 * again through the backend. logIn must run before order, call or myOrders, since those use APP's
 * token and the main field it sets. Judging from the expected labels, statuses 1 to 6 read 待付款,
 * 待配送, 交易完成, 已取消, 打包中, 配送中.
 */
package com.lanbevio.meatclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanbevio.meatclient.ui.activity.AfterSaleDetailsActivity;
import com.lanbevio.meatclient.ui.activity.AfterSaleOrRefundActivity;
import com.lanbevio.meatclient.ui.activity.AfterSaleServerActivity;
import com.lanbevio.meatclient.ui.activity.ApplyForRefundActivity;
import com.lanbevio.meatclient.ui.activity.EvalutaeActivity;
import com.lanbevio.meatclient.ui.activity.ExpressDeliveryActivity;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.OrderDetailsActivity;
import com.lanbevio.meatclient.ui.activity.OrderManageActivity;
import com.lanbevio.meatclient.ui.activity.StoreActivity;
import com.lanbevio.meatclient.ui.activity.TraceabiliityManageActivity;
import com.unionpay.UPPayAssistEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.BaseAdapter;

/**
 * The order and after-sale jobs from the Me tab, on orders made through the backend's cart and
 * checkout and moved on as the shop would. Seller s11 (老王鲜肉铺) sells k011 (土猪五花肉, ¥17.5)
 * and k021 (精选肋排, ¥29.8). The screen is tall so that a list lays out all its cards.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class OrderJobsTest extends JobTest {
    /**
     * Every order card and the details screen show the shop name on a line of its own, so this
     * string marks where one card starts and is what details waits for.
     */
    private static final String SHOP = "老王鲜肉铺\n";
    private MainActivity main;
    /**
     * Fills only once a test registers this object with EventBus, as aCancelReloadsTheOtherTabs
     * does; JobTest clears the default bus after each test.
     */
    private final List<Throwable> subscriberErrors = new ArrayList<>();

    /** What a subscriber threw while an event was delivered (EventBus logs it and goes on). */
    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        subscriberErrors.add(event.throwable);
    }

    private void logIn() {
        // launchLoggedIn ends on the login's return; the Me tab is clicked again so its order rows
        // are the ones myOrders and the after-sale test click.
        main = launchLoggedIn("13800000001");
        main.findViewById(R.id.rb_me).performClick();
        settle();
    }

    /** A call of the backend with the logged-in user's token, its answer as JSON. */
    private JsonObject call(String method, String path, String body) {
        // backend turns an IOException into an AssertionError; an answer that is not a JSON object
        // fails here too.
        return JsonParser.parseString(backend(method, path, body)).getAsJsonObject();
    }

    /** An order of s11 through the cart, a unit a SKU given (twice = 2), moved on to the status. */
    private String order(int status, String... skus) {
        for (String sku : skus) {
            // One POST per argument, so a SKU named twice ends up as quantity 2, shown as x2 on
            // the cards below.
            call("POST", "/shopping/carts", "{\"sku\":{\"id\":\"" + sku + "\"},\"seller\":{\"id\":\"s11\"}}");
        }
        // The body names both of s11's SKUs whatever was added; order(1, "k011") still yields a
        // ¥17.5-only card, so the order holds what the cart had.
        JsonObject made = call("POST", "/shopping/orders/checkout",
                "{\"cartItems\":[{\"items\":[\"k011\",\"k021\"],\"seller\":{\"id\":\"s11\"}}]}");
        // The result is an array of made orders; with one seller the first is the only one.
        String id = made.getAsJsonArray("result").get(0).getAsJsonObject().get("_id").getAsString();
        // Sets the status directly on the backend, skipping payment and shipping, so any status
        // can be reached at once.
        server.setOrderStatus(id, status);
        return id;
    }

    private int status(String orderId) {
        // Reads what the app caused, for example 4 after a cancel.
        return call("GET", "/shopping/orders/" + orderId, null).getAsJsonObject("result").get("status").getAsInt();
    }

    /** The cart's lines as "skuId×quantity", sorted. */
    private String cart() {
        List<String> lines = new ArrayList<>();
        for (Object group : call("GET", "/shopping/carts", null).getAsJsonArray("result")) {
            for (Object item : ((JsonObject) group).getAsJsonArray("items")) {
                JsonObject line = (JsonObject) item;
                // quantity is appended as a JsonElement, so a number prints bare, giving k011×2.
                lines.add(line.getAsJsonObject("sku").get("id").getAsString() + "×" + line.get("quantity"));
            }
        }
        // Sorting makes the string independent of the order the backend lists groups and lines in.
        Collections.sort(lines);
        return String.join(" ", lines);
    }

    private OrderManageActivity myOrders(int row) {
        // row is a view id on the Me tab; each row opens the order manager on its own tab,
        // ll_wait_receive on index 3.
        main.findViewById(row).performClick();
        OrderManageActivity orders = next(main, OrderManageActivity.class);
        settle();
        return orders;
    }

    /** Taps the tab showing the label and lets its page load. */
    private static void tab(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** The list page of the tab shown. */
    private static View page(Activity orders) {
        ViewPager pager = orders.findViewById(R.id.viewPager);
        // Only the fragment view the adapter returns for the current page is searched, not the
        // pages laid out beside it.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /**
     * Unlike JobTest.text it has no ViewPager filter, since it is given one page's view; invisible
     * subtrees still add nothing.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The cards of the tab shown, each from its label on. */
    private static List<String> cards(Activity orders) {
        // Part 0 is whatever precedes the first shop name and is dropped; a page with no cards
        // splits into one part and gives an empty list.
        String[] parts = texts(page(orders)).split(SHOP);
        return new ArrayList<>(Arrays.asList(parts).subList(1, parts.length));
    }

    /** Opens the details of the first order of the tab shown by tapping its first item. */
    private static OrderDetailsActivity details(Activity orders) {
        ((View) find(page(orders), "溯源").getParent()).performClick();
        // The first 溯源 belongs to the first card's first item, and its parent is that item's row,
        // whose click opens the details.
        OrderDetailsActivity details = next(orders, OrderDetailsActivity.class);
        // The details load after the screen is built, so the shop name's arrival marks them as
        // shown.
        waitFor("the order details", () -> text(details).contains(SHOP));
        return details;
    }

    private static void click(Activity activity, String label) {
        // In the order manager only the shown page is searched, so a label on a neighbouring page
        // cannot be clicked by mistake.
        click(activity instanceof OrderManageActivity ? page(activity) : activity.getWindow().getDecorView(), label);
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void myOrdersOpenOnTheTabTheRowAsksForAndListThatStatus() {
        logIn();
        order(1, "k011");
        order(6, "k021");
        order(3, "k011", "k011", "k021");
        OrderManageActivity orders = myOrders(R.id.ll_wait_receive);
        // Of the three orders only the status 6 one, 配送中, belongs on this tab.
        assertEquals(3, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(List.of("配送中\n精选肋排*1g\n¥29.8\nx1\n溯源\n共1件商品 合计：\n¥29.8\n查看物流\n申请售后\n"), cards(orders));
        tab(orders, "待评价");
        // The total is 2 × 17.5 + 29.8 = 64.8, and the items count 2 + 1 = 3.
        assertEquals(List.of("交易完成\n土猪五花肉*1g\n¥17.5\nx2\n溯源\n精选肋排*1g\n¥29.8\nx1\n溯源\n共3件商品 合计：\n¥64.8\n查看物流\n申请售后\n再来一单\n"),
                cards(orders));
        tab(orders, "全部");
        assertEquals(3, cards(orders).size());
    }

    @Test
    public void cancelAWaitingOrderFromTheListAndFromItsDetails() {
        logIn();
        String first = order(1, "k011");
        String second = order(1, "k021");
        OrderManageActivity orders = myOrders(R.id.ll_wait_pay_order);
        // The first 取消订单 on the tab belongs to second, the later order, as its status check shows.
        click(orders, "取消订单");
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, status(second));
        assertEquals(1, cards(orders).size());

        OrderDetailsActivity details = details(orders);
        assertTrue(text(details).contains("交易待付款"));
        click(details, "取消订单");
        assertTrue(details.isFinishing());
        assertEquals(4, status(first));
        // The cancel from the details finishes that screen, and the list tab behind it reloads to
        // its empty view.
        waitFor("the tab to reload", () -> texts(page(orders)).contains("暂无相关订单"));
        tab(orders, "全部");
        assertEquals("已取消", cards(orders).get(0).split("\n")[0]);
    }

    /** An empty tab that a cancel on 全部 reloads with orders shows them, not 暂无相关订单 as well. */
    @Test
    public void anEmptyTabReloadedWithOrdersHidesItsNoDataView() {
        logIn();
        OrderManageActivity orders = myOrders(R.id.ll_wait_pay_order);
        assertTrue(texts(page(orders)).contains("暂无相关订单"));
        order(1, "k011");
        order(1, "k021");
        tab(orders, "全部");
        click(orders, "取消订单");
        // After the cancel on 全部, the 待付款 tab holds the one order still waiting.
        tab(orders, "待付款");
        waitFor("the tab to reload", () -> cards(orders).size() == 1);
        assertFalse(texts(page(orders)).contains("暂无相关订单"));
    }

    @Test
    public void orderDetailsShowTheOrderAndBuyItAgain() {
        logIn();
        String done = order(3, "k011", "k011", "k021");
        OrderDetailsActivity details = details(myOrders(R.id.tv_all_order_details));
        String screen = text(details);
        assertTrue(screen, screen.startsWith("订单已签收\n查看物流\n配送完成\n"));
        assertTrue(screen, screen.contains(SHOP + "土猪五花肉*1g\n¥17.5\nx2\n精选肋排*1g\n¥29.8\nx1\n商品金额\n¥ 64.8\n实付款\n¥ 64.8\n"));

        details.findViewById(R.id.tv_again_buy).performClick();
        // Buying again adds one of each SKU, even though the order held k011 twice; the cart icon
        // then adds k011 once more.
        waitFor("the cart", () -> cart().equals("k011×1 k021×1"));
        details.findViewById(R.id.iv_shopping_cart).performClick();
        waitFor("the cart", () -> cart().equals("k011×2 k021×1"));

        click(details, "复制");
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        // 复制 puts the order id on the clipboard.
        assertEquals(done, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        details.findViewById(R.id.tv_store_name).performClick();
        Intent store = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("s11", store.getStringExtra("id"));
    }

    /** Before an order's details have come (here they never do: no such order), the shop name and copy do nothing. */
    @Test
    public void orderDetailsTapsBeforeTheOrderHasComeDoNothing() {
        // No login and no such order on the backend, so the details never arrive.
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("id", "no-such-order")).setup().get();
        details.findViewById(R.id.tv_store_name).performClick();
        details.findViewById(R.id.tv_copy).performClick();
        settle();
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAWaitingOrderFromItsDetails() {
        logIn();
        order(1, "k011");
        OrderDetailsActivity details = details(myOrders(R.id.ll_wait_pay_order));
        // rl_ysf picks UnionPay; its answer comes back as an alert, and the tn it was handed is
        // checked only for length.
        details.findViewById(R.id.rl_ysf).performClick();
        click(details, "去支付");
        waitFor("the UnionPay answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付结果通知", Shadows.shadowOf(answer).getTitle());
        assertEquals("用户取消了支付", Shadows.shadowOf(answer).getMessage());
        assertEquals(21, UPPayAssistEx.getLastTn().length());

        // rl_zfb picks the other payment row, which only shows a toast.
        details.findViewById(R.id.rl_zfb).performClick();
        click(details, "去支付");
        assertEquals("该功能正在开发中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyAgainFromTheListAddsTheOrdersItemsToTheCart() {
        logIn();
        // A cancelled order still offers 再来一单 in the list.
        order(4, "k011", "k011", "k021");
        OrderManageActivity orders = myOrders(R.id.tv_all_order_details);
        click(orders, "再来一单");
        waitFor("the cart", () -> cart().equals("k011×1 k021×1"));
    }

    @Test
    public void applyForAfterSaleFromAnOrder() {
        logIn();
        order(2, "k011");
        OrderManageActivity orders = myOrders(R.id.tv_all_order_details);
        click(orders, "申请售后");
        AfterSaleServerActivity service = next(orders, AfterSaleServerActivity.class);
        service.findViewById(R.id.rl_apply_for_refund).performClick();
        ApplyForRefundActivity refund = next(service, ApplyForRefundActivity.class);
        click(refund, "提交申请");
        // Submitting without a reason is refused with a toast, and no screen opens.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

        refund.findViewById(R.id.tv_select_reason).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // ll2 is the sheet's row for 商品质量问题, as the next assertion shows.
        sheet.findViewById(R.id.ll2).performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("商品质量问题", ((TextView) refund.findViewById(R.id.tv_select_reason)).getText().toString());
        click(refund, "提交申请");
        assertTrue(text(next(refund, AfterSaleDetailsActivity.class)).startsWith("退款申请已提交，等待商家处理\n"));
    }

    @Test
    public void afterSaleListFromTheMeTab() {
        logIn();
        order(2, "k011");
        order(4, "k021");
        main.findViewById(R.id.ll_after_sale_or_refund).performClick();
        AfterSaleOrRefundActivity list = next(main, AfterSaleOrRefundActivity.class);
        waitFor("the after-sale orders", () -> text(list).contains(SHOP));
        // Index 1 is the first card; the status 4 order of k021 is the one listed, as 退款申请中.
        assertEquals("退款申请中\n精选肋排*1g\n¥29.8\nx1\n溯源\n共1件商品 合计：\n查看详情\n售后/退款\n", text(list).split(SHOP)[1]);
        click(list, "查看详情");
        AfterSaleDetailsActivity details = next(list, AfterSaleDetailsActivity.class);
        // The state extra carries the order's status, 4, into the after-sale details.
        assertEquals(4, details.getIntent().getIntExtra("state", 0));
        assertTrue(text(details).startsWith("退款申请已提交，等待商家处理\n"));
    }

    @Test
    public void logisticsFromTheListAndFromTheDetails() {
        logIn();
        order(6, "k011");
        OrderManageActivity orders = myOrders(R.id.tv_all_order_details);
        click(orders, "查看物流");
        assertTrue(text(next(orders, ExpressDeliveryActivity.class)).startsWith("物流跟踪\n"));
        OrderDetailsActivity details = details(orders);
        click(details, "查看物流");
        ExpressDeliveryActivity express = next(details, ExpressDeliveryActivity.class);
        // The backend's tracking for the order gives nine rows.
        assertEquals(9, ((RecyclerView) express.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void reviewsTabOfTheTraceabilityScreen() {
        logIn();
        order(3, "k011");
        OrderManageActivity orders = myOrders(R.id.tv_all_order_details);
        click(orders, "溯源");
        TraceabiliityManageActivity trace = next(orders, TraceabiliityManageActivity.class);
        tab(trace, "消费评价");
        RecyclerView reviews = trace.findViewById(R.id.recycler);
        assertEquals(4, reviews.getChildCount());
        trace.findViewById(R.id.rl_go_evalutae).performClick();
        EvalutaeActivity evaluate = next(trace, EvalutaeActivity.class);
        click(evaluate, "发布");
        assertTrue(evaluate.isFinishing());
    }

    // ---------------------------------------------------------------- the rules they rest on

    @Test
    public void eachStatusHasItsLabelAndButtons() {
        logIn();
        // The expected list below runs from status 6 down to 1, one k011 order each.
        for (int status = 1; status <= 6; status++) order(status, "k011");
        List<String> buttons = new ArrayList<>();
        for (String card : cards(myOrders(R.id.tv_all_order_details))) {
            // Every order is one k011, so the text after its ¥17.5 total is just that card's
            // buttons.
            buttons.add(card.split("\n")[0] + ": " + card.split("合计：\n¥17.5\n")[1].replace('\n', ' ').trim());
        }
        assertEquals(List.of("配送中: 查看物流 申请售后", "打包中: 申请售后", "已取消: 再来一单",
                "交易完成: 查看物流 申请售后 再来一单", "待配送: 查看物流 申请售后", "待付款: 取消订单 去支付"), buttons);
    }

    @Test
    public void theListAsksForPagesUntilOneIsShort() {
        logIn();
        // Eleven orders are one more than the first page of ten.
        for (int i = 0; i < 11; i++) order(2, "k011");
        OrderManageActivity orders = myOrders(R.id.ll_wait_shipments_order);
        RecyclerView list = page(orders).findViewById(R.id.recyclerView);
        BaseAdapter<?, ?> adapter = (BaseAdapter<?, ?>) list.getAdapter();
        assertEquals(10, adapter.getData().size());
        // With a full page the adapter adds a row for loading more.
        assertEquals("a load-more row", 11, adapter.getItemCount());
        list.scrollToPosition(10);
        // Scrolling to that row asks for the second page, which holds only one order.
        waitFor("the second page", () -> adapter.getData().size() == 11);
        // That short page ends the paging, so the load-more row is gone.
        assertEquals("no load-more row", 11, adapter.getItemCount());
    }

    @Test
    public void aCancelReloadsTheOtherTabs() {
        logIn();
        // Registering this catches what any subscriber throws while the cancel's event makes the
        // other tabs reload.
        EventBus.getDefault().register(this);
        String waiting = order(1, "k011");
        String other = order(1, "k021");
        OrderManageActivity orders = myOrders(R.id.tv_all_order_details);
        click(orders, "取消订单");
        // An empty list means no tab's reload threw while the event was delivered.
        assertEquals(List.of(), subscriberErrors);
        tab(orders, "待付款");
        assertEquals(1, cards(orders).size());
        click(orders, "取消订单");
        tab(orders, "全部");
        // Both orders now read 已取消 on the 全部 tab, one cancelled from 全部 and one from 待付款.
        assertEquals("已取消\n已取消\n", cards(orders).get(0).split("\n")[0] + "\n" + cards(orders).get(1).split("\n")[0] + "\n");
        assertEquals(4, status(waiting));
        assertEquals(4, status(other));
    }
}
