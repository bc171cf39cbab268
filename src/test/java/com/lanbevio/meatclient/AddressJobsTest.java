/*
 * Exercises the address screens through their real views under Robolectric: each test launches the
 * main screen (mostly logged in), seeds addresses on the backend by POST, taps through the list,
 * the form and the place picker, and then checks both the rendered text and what a backend GET
 * returns. The place picker is never started by Android here. pickPlace builds it from the intent
 * the form fired and feeds its result back, so every form step that needs a place goes through
 * that helper. Validation and server failures show only as toasts, so each check reads the latest
 * toast right after the action.
 */
package com.lanbevio.meatclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Tip;
import com.lanbevio.meatclient.ui.activity.AffirmOrderActivity;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.MerchandiseDetailsActivity;
import com.lanbevio.meatclient.ui.activity.SeekActivity;
import com.lanbevio.meatclient.ui.activity.address.AddOrEditAddressActivity;
import com.lanbevio.meatclient.ui.activity.address.AddressListActivity;
import com.lanbevio.meatclient.ui.activity.address.LocationAddressActivity;
import com.lanbevio.meatclient.ui.activity.address.OptionAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import unnamed.PrefsUtil;

/** The address jobs: the list (manage and select), adding and editing, and the delivery location. */
public class AddressJobsTest extends JobTest {

    /** Me tab → address row: the list shows the user's addresses; edit one, delete one. */
    @Test
    public void addressListFromTheMeTabEditsAndDeletes() {
        MainActivity main = launchLoggedIn("13800000021");
        // Seeded before the list opens, so its first load holds both; row 0 is the first seeded
        // address and row 1 the second, which the edit and delete taps below rely on.
        addOnBackend("王五", "13900000005", "家", "西湖区", "翠苑一区", "30.2872", "120.1268");
        addOnBackend("赵六", "13900000006", "公司", "上城区", "中河大厦", "30.2620", "120.1745");
        AddressListActivity list = openListFromMeTab(main);
        String screen = text(list);
        // A list row joins name, mobile, label and province+city+region+street with no separator;
        // the door number (postCode) is not part of the row.
        assertTrue(screen, screen.contains("王五\n13900000005\n家\n浙江省杭州市西湖区翠苑一区"));
        assertTrue(screen, screen.contains("赵六\n13900000006\n公司\n浙江省杭州市上城区中河大厦"));

        // manage mode: tapping a row chooses nothing and the list stays
        row(list, 0).findViewById(R.id.content).performClick();
        settle();
        assertFalse(list.isFinishing());

        row(list, 0).findViewById(R.id.iv_edit).performClick();
        AddOrEditAddressActivity edit = next(list, AddOrEditAddressActivity.class);
        // The form maps postCode into the door-number field, so the seeded value 1幢 shows after
        // 门牌号.
        assertTrue(text(edit).contains("王五\n手机号\n13900000005\n收货地址\n翠苑一区\n门牌号\n1幢"));
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五一");
        // Tapping ll_location picks the current location, which replaces the seeded place.
        pickPlace(edit, picker -> picker.findViewById(R.id.ll_location).performClick());
        edit.findViewById(R.id.tv_post_address).performClick();
        // The save is asynchronous, and the open list reloads by itself once it is done, so the
        // test polls instead of asserting at once.
        waitFor("the edited list", () -> text(list).contains("王五一"));
        assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
        // the current location (翠苑一区 at 120.1270 E, 30.2868 N) with latitude as latitude
        assertTrue(backend("GET", "/users/profiles/me/addresses", null).contains("\"lat\":30.2868,\"lon\":120.127}"));

        // After the edit, row 1 is still the second seeded address; it has to leave both the
        // screen and the backend.
        row(list, 1).findViewById(R.id.rl_delete).performClick();
        waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(text(list).contains("赵六"));
        assertFalse(backend("GET", "/users/profiles/me/addresses", null).contains("赵六"));
    }

    /** Confirm order (buy now from search) → address → tap a row: the list closes, the order takes it. */
    @Test
    public void confirmOrderTakesTheAddressPickedInTheList() {
        MainActivity main = launchLoggedIn("13800000022");
        addOnBackend("王五", "13900000005", "家", "西湖区", "翠苑一区", "30.2872", "120.1268");
        addOnBackend("赵六", "13900000006", "公司", "上城区", "中河大厦", "30.2620", "120.1745");
        main.findViewById(R.id.rb_home).performClick();
        settle();
        main.findViewById(R.id.ll_seek).performClick();
        SeekActivity seek = next(main, SeekActivity.class);
        // The recommended list fills asynchronously, so this waits for a first child before
        // tapping it.
        waitFor("guess you like", () -> ((RecyclerView) seek.findViewById(R.id.rv_be_like)).getChildCount() > 0);
        ((RecyclerView) seek.findViewById(R.id.rv_be_like)).getChildAt(0).performClick();
        MerchandiseDetailsActivity details = next(seek, MerchandiseDetailsActivity.class);
        settle();
        // tv_to_pay is buy now, which opens the order confirmation for this product.
        details.findViewById(R.id.tv_to_pay).performClick();
        AffirmOrderActivity order = next(details, AffirmOrderActivity.class);
        // The order shows the first seeded address before any choice is made.
        waitFor("the default address", () -> text(order).contains("王五"));

        order.findViewById(R.id.rl_address).performClick();
        AddressListActivity list = next(order, AddressListActivity.class);
        waitFor("the list", () -> text(list).contains("赵六"));
        row(list, 1).findViewById(R.id.content).performClick();
        settle();
        // Opened from the order, the list is in select mode, so a row tap finishes it, unlike the
        // manage-mode tap earlier, which leaves it open.
        assertTrue(list.isFinishing());
        String screen = text(order);
        // The order header has its own format: province, city and region split by spaces, then
        // street, name and mobile on separate lines.
        assertTrue(screen, screen.startsWith("浙江省 杭州市 上城区\n中河大厦\n赵六\n13900000006\n"));
    }

    /** List → new address: a place found by its name, door number and label are saved and listed. */
    @Test
    public void newAddressWithASearchedPlaceIsSavedAndListed() {
        MainActivity main = launchLoggedIn("13800000023");
        AddressListActivity list = openListFromMeTab(main);
        // A new user has no addresses, so the empty-state button is the one shown; with an address
        // present the test uses tv_add_address instead.
        list.findViewById(R.id.tv_empty_add_address).performClick();
        AddOrEditAddressActivity add = next(list, AddOrEditAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000001");
        pickPlace(add, picker -> {
            ((EditText) picker.findViewById(R.id.ed_seek)).setText("翠苑");
            // More than one tip is needed because the second tip (row 1) is picked, which fills in
            // 翠苑二区.
            waitFor("the tips", () -> ((RecyclerView) picker.findViewById(R.id.rv_tip)).getChildCount() > 1);
            row(picker, R.id.rv_tip, 1).performClick();
        });
        assertTrue(text(add).contains("收货地址\n翠苑二区\n"));
        ((EditText) add.findViewById(R.id.et_doorplate)).setText("3幢201");
        add.findViewById(R.id.tv_company).performClick();
        add.findViewById(R.id.tv_post_address).performClick();
        waitFor("the new address in the list", () -> text(list).contains("张三\n13900000001\n公司\n"));
        assertTrue(add.isFinishing());
        // For a picked place the saved province and city come without the 省/市 suffixes that the
        // seed helper posts; the door number is stored as postCode and tel is sent empty.
        assertTrue(backend("GET", "/users/profiles/me/addresses", null).contains("\"name\":\"张三\",\"mobile\":\"13900000001\",\"tel\":\"\",\"label\":\"公司\","
                + "\"address\":{\"province\":\"浙江\",\"city\":\"杭州\",\"region\":\"西湖区\",\"street\":\"翠苑二区\",\"postCode\":\"3幢201\",\"lat\":30.2838,\"lon\":120.124}"));
    }

    /** Home → delivery location: the picked place becomes the selected address, is kept and reaches home. */
    @Test
    public void deliveryLocationPickedFromHomeIsKeptAndShown() {
        MainActivity main = launch();
        main.findViewById(R.id.tv_address).performClick();
        LocationAddressActivity picker = next(main, LocationAddressActivity.class);
        ((EditText) picker.findViewById(R.id.ed_seek)).setText("中河");
        waitFor("the tips", () -> ((RecyclerView) picker.findViewById(R.id.rv_tip)).getChildCount() > 0);
        row(picker, R.id.rv_tip, 0).performClick();
        settle();
        assertTrue(picker.isFinishing());
        // The picked tip becomes APP.selectedAddress with the tip's coordinates; 30.2620 compares
        // equal to 30.262.
        assertEquals("中河大厦", APP.selectedAddress.getAddress());
        assertEquals(30.262, APP.selectedAddress.getLat(), 1e-9);
        assertEquals(120.1745, APP.selectedAddress.getLon(), 1e-9);
        // The choice is persisted under MARKER_ADDRESS as JSON of address, lat and lon, so it
        // outlives the picker.
        assertEquals("{\"address\":\"中河大厦\",\"lat\":30.262,\"lon\":120.1745}", PrefsUtil.getString(main, "MARKER_ADDRESS", ""));
        assertTrue(text(main).startsWith("中河大厦\n"));
    }

    /** An error page in place of the backend's JSON: editing, deleting and adding an address each say they failed. */
    @Test
    public void anAnswerThatIsNotJsonFailsTheEditTheDeleteAndTheAdd() throws Exception {
        MainActivity main = launchLoggedIn("13800000024");
        addOnBackend("王五", "13900000005", "家", "西湖区", "翠苑一区", "30.2872", "120.1268");
        AddressListActivity list = openListFromMeTab(main);
        // GETs pass through so the list and form load real data; every other method gets a 200
        // with an HTML body, so the failure toasts below come from the body failing to parse, not
        // from an HTTP status.
        intercept(chain -> chain.request().method().equals("GET") ? chain.proceed(chain.request()) : new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>网关错误</html>")).build());
        row(list, 0).findViewById(R.id.iv_edit).performClick();
        // Saving the unchanged prefilled form still sends an update, which hits the HTML answer.
        next(list, AddOrEditAddressActivity.class).findViewById(R.id.tv_post_address).performClick();
        waitFor("the failed edit", () -> "修改地址失败".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 0).findViewById(R.id.rl_delete).performClick();
        waitFor("the failed delete", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        list.findViewById(R.id.tv_add_address).performClick();
        AddOrEditAddressActivity add = next(list, AddOrEditAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000001");
        // Row 0 of the nearby places is picked directly, with no search.
        pickPlace(add, picker -> row(picker, R.id.rv_poi, 0).performClick());
        ((EditText) add.findViewById(R.id.et_doorplate)).setText("3幢201");
        add.findViewById(R.id.tv_company).performClick();
        add.findViewById(R.id.tv_post_address).performClick();
        waitFor("the failed add", () -> "添加地址失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Saving asks for each missing field in turn, with the form's own words, and sends nothing. */
    @Test
    public void saveAsksForEachMissingField() {
        // The form is built on its own with type addType, so no login or list is involved.
        Bundle extras = new Bundle();
        extras.putInt("type", AddressListActivity.addType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrEditAddressActivity.class).putExtras(extras);
        AddOrEditAddressActivity form = Robolectric.buildActivity(AddOrEditAddressActivity.class, intent).setup().get();
        // The checks run in a fixed order (name, phone, address, door number, label), and each
        // step fills only the field that was just reported.
        assertSaveSays(form, "请输入正确的姓名");
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1390000000");
        // Ten digits are rejected; the eleven-digit number on the next line passes.
        assertSaveSays(form, "请输入正确的电话号码");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000001");
        assertSaveSays(form, "请输入收货地址");
        // a search tip without coordinates gives no place, and its name is not shown as one
        Tip noPoint = new Tip();
        noPoint.setName("翠苑");
        form.findViewById(R.id.rl_address).performClick();
        // Hands the form a result as if the picker had answered: result code 1, type TYPE_POI and
        // the tip under poiitem.
        Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivity(), 1,
                new Intent().putExtra("type", OptionAddressActivity.TYPE_POI).putExtra("poiitem", noPoint));
        assertEquals("", ((TextView) form.findViewById(R.id.et_address)).getText().toString());
        assertSaveSays(form, "请输入收货地址");
        // A real nearby place now fills the address, so the next check moves on to the door
        // number.
        pickPlace(form, picker -> row(picker, R.id.rv_poi, 0).performClick());
        assertSaveSays(form, "请输入正确的门牌号");
        ((EditText) form.findViewById(R.id.et_doorplate)).setText("3幢201");
        assertSaveSays(form, "请选择地址标签");
        // All six taps were refused, so the form is still open.
        assertFalse(form.isFinishing());
    }

    private static void assertSaveSays(AddOrEditAddressActivity form, String message) {
        // Settling lets the click's work finish before the latest toast is read.
        form.findViewById(R.id.tv_post_address).performClick();
        settle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private AddressListActivity openListFromMeTab(MainActivity main) {
        main.findViewById(R.id.rb_me).performClick();
        // The Me tab has to be shown first for ll_address_list to be tapped; the settle after
        // opening lets the list's first load arrive.
        main.findViewById(R.id.ll_address_list).performClick();
        AddressListActivity list = next(main, AddressListActivity.class);
        settle();
        return list;
    }

    /** Opens the place picker from the form, lets `choose` pick, and hands its answer back as Android does. */
    private static void pickPlace(AddOrEditAddressActivity form, Consumer<OptionAddressActivity> choose) {
        form.findViewById(R.id.rl_address).performClick();
        // Reads the intent the form started, without launching anything.
        Intent intent = Shadows.shadowOf(form).getNextStartedActivity();
        // Built from that intent, the picker gets whatever extras the form put on it.
        OptionAddressActivity picker = Robolectric.buildActivity(OptionAddressActivity.class, intent).setup().get();
        // Waits for the nearby places so every chooser can tap rv_poi rows.
        waitFor("the places nearby", () -> ((RecyclerView) picker.findViewById(R.id.rv_poi)).getChildCount() > 0);
        choose.accept(picker);
        settle();
        // The chooser's tap must have closed the picker, otherwise there is no result to return.
        assertTrue(picker.isFinishing());
        // Returns the picker's own result code and intent to the form, in the way Android delivers
        // an activity result.
        Shadows.shadowOf(form).receiveResult(intent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    private static android.view.View row(AddressListActivity list, int position) {
        return row(list, R.id.rv, position);
    }

    private static android.view.View row(android.app.Activity activity, int listId, int position) {
        // getChildAt counts laid-out children, so position equals the adapter position only while
        // the list sits at its top.
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(position);
    }

    private void addOnBackend(String name, String mobile, String label, String region, String street, String lat, String lon) {
        // Values go in unescaped, so they must hold no quote or backslash; lat and lon are passed
        // as text but land as JSON numbers; province, city and postCode are fixed and tel is
        // empty.
        backend("POST", "/users/profiles/me/addresses", "{\"label\":\"" + label + "\",\"name\":\"" + name + "\",\"tel\":\"\",\"mobile\":\"" + mobile
                + "\",\"address\":{\"province\":\"浙江省\",\"city\":\"杭州市\",\"region\":\"" + region + "\",\"street\":\"" + street
                + "\",\"postCode\":\"1幢\",\"lat\":" + lat + ",\"lon\":" + lon + "}}");
    }
}
