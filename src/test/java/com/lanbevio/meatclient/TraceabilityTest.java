/*
 * Drives the trace-record screens against the seeded backend. Each test reaches a screen, either
 * from home through product details or directly with a hand-built intent. It then calls waitFor
 * with a condition on the views before checking texts, list sizes, the current tab and which
 * picture layer is visible after clicks. Two helpers walk the views: one finds the first view with
 * a click listener, the other waits until a list row's picture has a drawable.
 */
package com.lanbevio.meatclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.MerchandiseDetailsActivity;
import com.lanbevio.meatclient.ui.activity.TraceabiliityActivity;
import com.lanbevio.meatclient.ui.activity.TraceabiliityManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The trace record of a product at a seller (backend: GET /stocks/traceability, seeded for p01 土猪五花肉 at
 * s11 老王鲜肉铺: two purchases, one certificate, two origin pictures), reached from product details.
 */
public class TraceabilityTest extends JobTest {

    /** Home → the first recommendation (p01 at s11) → its details, once the seller is shown. */
    private MerchandiseDetailsActivity openDetails() {
        MainActivity main = launch();
        // The banner is returned if it has a click listener of its own, otherwise the first
        // descendant in depth-first order that has one.
        clickable(main.findViewById(R.id.banner)).performClick();
        MerchandiseDetailsActivity details = next(main, MerchandiseDetailsActivity.class);
        // Details are handed back only once the seller name appears in the screen text, so the
        // rows clicked afterwards act on loaded data.
        waitFor("the seller", () -> text(details).contains("老王鲜肉铺"));
        return details;
    }

    /** The first view under root that takes clicks (a row or a banner page). */
    private static View clickable(View root) {
        // Pre-order search, so a parent with a listener wins over its children.
        if (root.hasOnClickListeners()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Null when nothing under root takes clicks; a caller chaining performClick would then
        // throw NullPointerException.
        return null;
    }

    private static View picture(RecyclerView list, int position) {
        // getChildAt counts the attached child views, not adapter positions, so position means an
        // adapter position only while the list shows its start.
        waitFor("a loaded picture", () -> list.getChildAt(position) != null
                && ((ImageView) list.getChildAt(position).findViewById(R.id.iv_picture)).getDrawable() != null);
        // The row, not the ImageView, is returned, so the click goes to the row's own listener.
        return list.getChildAt(position);
    }

    /** Details' 检测报告 row → the tabbed screen on 检测报告; each tab shows the record of that seller. */
    @Test
    public void testifyRowOpensTheTabbedRecord() {
        MerchandiseDetailsActivity details = openDetails();
        details.findViewById(R.id.ll_testify).performClick();
        TraceabiliityManageActivity trace = next(details, TraceabiliityManageActivity.class);
        ViewPager pager = trace.findViewById(R.id.viewPager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        // The views are read through getItem, so this relies on getItem returning the fragments
        // the pager shows; an unattached fragment would give a null view here.
        View home = tabs.getItem(0).getView(), message = tabs.getItem(1).getView(), report = tabs.getItem(2).getView();
        waitFor("the record and the seller", () -> find(home, "王建国") != null && find(home, "土猪五花肉") != null);
        // The type sent by the 检测报告 row selects the third tab, index 2; the last test checks the
        // opposite case.
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(find(home, "2024-06-03"));
        assertNotNull(find(home, "合格"));
        assertNotNull(find(home, "文三路农贸市场A-01"));

        // Switches tabs without animation; settle then runs the pending work before the purchase
        // list is read.
        pager.setCurrentItem(1, false);
        settle();
        RecyclerView purchases = message.findViewById(R.id.rv1);
        assertEquals(2, purchases.getAdapter().getItemCount());
        // The last two numbers are parts of the batch numbers the backend builds from seller id,
        // product id and the first ten digits of each purchase time.
        for (String shown : new String[]{"2024/6/1", "2024/6/3", "24060105", "24060305", "浙江省金华市"}) {
            assertNotNull(shown, find(message, shown));
        }

        pager.setCurrentItem(2, false);
        settle();
        assertNotNull(find(report, "合格"));
        // Clicking the first certificate opens the activity-level picture layer rl_imags.
        picture(report.findViewById(R.id.rv_certs), 0).performClick();
        settle();
        View layer = trace.findViewById(R.id.rl_imags);
        assertEquals(View.VISIBLE, layer.getVisibility());
        picture(trace.findViewById(R.id.rv_imags), 0).performClick();
        // This is checked without settle, so the layer must be hidden inside the click itself.
        assertEquals(View.GONE, layer.getVisibility());
    }

    /** Details' 安心溯源 block → the single page: the seller, the purchases with their farm and inspection, two picture layers (the origin one turning by itself). */
    @Test
    public void authenticationBlockOpensTheSinglePage() {
        MerchandiseDetailsActivity details = openDetails();
        details.findViewById(R.id.ll_authentication).performClick();
        TraceabiliityActivity page = next(details, TraceabiliityActivity.class);
        // The inspection text comes from the purchase records, so seeing it means the purchase
        // list has been filled.
        waitFor("the purchases", () -> text(page).contains("瘦肉精、非洲猪瘟检测阴性"));
        RecyclerView purchases = page.findViewById(R.id.rv1);
        assertEquals(2, purchases.getAdapter().getItemCount());
        assertNotNull(find(purchases, "金华生态养殖场"));
        // Only the owner is waited for; the name, stall code and credit are then read at once, so
        // they must be set together with it.
        waitFor("the seller's profile", () -> "王建国".equals(((TextView) page.findViewById(R.id.tv_owner)).getText().toString()));
        assertEquals("老王鲜肉铺", ((TextView) page.findViewById(R.id.tv_login)).getText().toString());
        assertEquals("A-01", ((TextView) page.findViewById(R.id.tv_custom_code)).getText().toString());
        // The credit number is shown with 分 appended.
        assertEquals("98分", ((TextView) page.findViewById(R.id.tv_credit)).getText().toString());

        page.findViewById(R.id.rl_origin).performClick();
        View origin = page.findViewById(R.id.origin);
        assertEquals(View.VISIBLE, origin.getVisibility());
        RecyclerView originList = page.findViewById(R.id.rv_origin);
        // Called only to wait for the first origin picture; the returned row is not used.
        picture(originList, 0);
        assertEquals(2, originList.getAdapter().getItemCount());
        // a small swipe settles back on the first picture; after the interval the banner turns by itself
        LinearLayoutManager banner = (LinearLayoutManager) originList.getLayoutManager();
        // A 20-pixel scroll is too short to reach the next picture, so the banner has to snap back
        // to item 0 within the following second.
        originList.smoothScrollBy(20, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, banner.findFirstCompletelyVisibleItemPosition());
        // Six more seconds of main-looper time must include one automatic turn, moving the first
        // fully visible picture to index 1.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, banner.findFirstCompletelyVisibleItemPosition());
        // With the origin layer open, back hides the layer instead of finishing the activity.
        page.onBackPressed();
        assertEquals(View.GONE, origin.getVisibility());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.rl_certs).performClick();
        View certs = page.findViewById(R.id.certs);
        assertEquals(View.VISIBLE, certs.getVisibility());
        // As on the tabbed screen, a click on a picture inside the layer closes it.
        picture(page.findViewById(R.id.rv_certs), 0).performClick();
        assertEquals(View.GONE, certs.getVisibility());
    }

    /** Only type 1 (the 检测报告 row) opens the report tab; the 产地溯源 row's type 2 opens the first. */
    @Test
    public void typeOtherThanOneOpensTheFirstTab() {
        // Builds by hand the extras the details screen would send, with type 2 as from the 产地溯源
        // row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TraceabiliityManageActivity.class)
                .putExtra("productId", "p01").putExtra("profileId", "s11").putExtra("type", 2);
        TraceabiliityManageActivity trace = Robolectric.buildActivity(TraceabiliityManageActivity.class, intent).setup().get();
        // The pager and the tab strip are separate widgets, so both are checked for the first tab.
        assertEquals(0, ((ViewPager) trace.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(0, ((CommonTabLayout) trace.findViewById(R.id.tablayout)).getCurrentTab());
    }
}
