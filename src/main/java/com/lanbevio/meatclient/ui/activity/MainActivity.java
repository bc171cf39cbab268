/*
 * Hosts the app's four bottom tabs (home, category, cart and me), each a fragment paged by a
 * ViewPager and chosen through a RadioGroup. onCreate wires the views, the tab listener and the
 * cart badge, and then builds the fragments, so the pager is set up before any tab switch. Tab
 * changes flow through the group's checked listener, which bolds the chosen tab and moves the
 * pager; EventBus messages and calls to showHomeTab or showCategory reach that same path by
 * checking a button. Fragments are looked up by fixed index, with the cart at 2, and every pause
 * writes the cart to shared preferences.
 */
package com.lanbevio.meatclient.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityshoppingCartItem;
import com.lanbevio.meatclient.entity.SPShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.SpAddShoppingCart;
import com.lanbevio.meatclient.ui.activity.login.LoginActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

import unnamed.MainTabPagerAdapter;
import unnamed.CategoryFragment;
import unnamed.HomeFragment;
import unnamed.MeFragment;
import unnamed.CartFragment;
import unnamed.ActivityStack;
import unnamed.StatusBarUtils;
import unnamed.PrefsUtil;
import unnamed.ToastUtil;
import unnamed.ObjectUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Filled by createFragments in titles order, so index 0 is home, 1 category, 2 cart and 3 me;
     * onEvent, showCategory and saveShoppingCart cast by these indices.
     */
    public ArrayList<Fragment> fragments;
    private ViewPager viewPager;
    private View divider;
    private RadioGroup tabGroup;
    private RadioButton homeTab;
    private RadioButton recommendTab;
    private RadioButton shoppingTab;
    private RadioButton meTab;
    private RelativeLayout mainLayout;
    private TextView cartCountView;
    private List<String> titles;
    /**
     * Log tag used when the cart selection JSON is written.
     */
    String tag = getClass().getSimpleName();
    /**
     * True from onResume until onStop; it starts true, so it reads as resumed even before the
     * first onResume.
     */
    public boolean resumed = true;
    int pageIndex = 0;
    /**
     * Time of the last back press that showed the exit toast; starting at zero makes the first
     * press always show it.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (APP.locationClient != null) {
            APP.locationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        ActivityStack.release(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * Subscribers run on the main thread, so each branch can touch views and the pager directly;
     * messages are matched by their exact text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Opening the cart needs a login. Without an access token the login screen opens and the
        // tab is left unchanged.
        if (message.equals("购物车")) {
            if (ObjectUtils.isEmpty(APP.accessToken)) {
                this.startActivity(new Intent(MainActivity.this, LoginActivity.class));
            } else {
                viewPager.setCurrentItem(2);
                tabGroup.check(R.id.rb_shopping);
            }
        } else if (message.equals("首页") || message.equals("退出登录")) {
            showHomeTab();
        } else if (message.equals(getString(R.string.load_bilike))) {
            // Relies on the cart fragment sitting at index 2 of fragments.
            CartFragment cartFragment = (CartFragment) fragments.get(2);
            cartFragment.refreshBeLike();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views.
        setContentView(getLayoutId());
        // 首页不继承 BaseActivity，自己入栈，Fragment 里的跳转从这里发起
        ActivityStack.setup(this);
        EventBus.getDefault().register(this);
        StatusBarUtils.setTransparent(this);
        // Order matters: initViews finds the views that initTabListener and initBadge use, and
        // initBadge goes on to create the fragments and the pager adapter.
        initViews();
        initTabListener();
        initBadge();

    }


    protected void initViews() {
        viewPager = findViewById(R.id.viewPager);
        divider = findViewById(R.id.view);
        tabGroup = findViewById(R.id.tabs_rg);
        homeTab = findViewById(R.id.rb_home);
        recommendTab = findViewById(R.id.rb_recommend);
        shoppingTab = findViewById(R.id.rb_shopping);
        meTab = findViewById(R.id.rb_me);
        mainLayout = findViewById(R.id.rl_main);
        cartCountView = findViewById(R.id.tv_shopping_cart);

    }

    public RadioButton getShoppingTab() {
        return this.shoppingTab;
    }

    public RelativeLayout getMainLayout() {
        return this.mainLayout;
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }


    /**
     * Builds the cart badge on the cart count view and stores it in the static APP.cartBadge;
     * exact mode shows the full number rather than a capped one, and the offsets are in dp because
     * the last argument is true.
     */
    protected void initBadge() {
        APP.cartBadge = new QBadgeView(this)
                .bindTarget(cartCountView)
                .setBadgeNumber(0)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setBadgeBackgroundColor(getResources().getColor(R.color.main_bottom_text_color_pressed))
                .setGravityOffset(8.0F, 6.0F, true);
        APP.cartBadge.setExactMode(true);
        // The pager and the fragments are set up here, after the badge, not directly from
        // onCreate.
        initFragmentsAndPager();
    }


    private void initFragmentsAndPager() {
        titles = new ArrayList<>();
        titles.add("首页");
        titles.add("分类");
        titles.add("购物车");
        titles.add("我的");
        fragments = createFragments();
        // titleArray and fragments share one order, so the adapter pairs each title with the
        // fragment at the same index.
        String[] titleArray = titles.toArray(new String[titles.size()]);
        MainTabPagerAdapter adapter = new MainTabPagerAdapter(getSupportFragmentManager(), titleArray, fragments);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page within range of whichever page is shown,
        // so no page is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    @Override
    public void onPause() {
        // Saving on every pause persists the cart whenever the activity leaves the foreground,
        // which happens before it is stopped or destroyed.
        super.onPause();
        saveShoppingCart();
    }

    /**
     * Writes two records. The first lists, per seller, the ids of the products marked selected in
     * the cart fragment's adapter; it is written only when that adapter exists and has items, so
     * an empty cart leaves the last saved value in place. The second serializes every entry of
     * APP.cartItems and is written on every call.
     */
    public void saveShoppingCart() {
        CartFragment cartFragment = (CartFragment) fragments.get(2);
        if (cartFragment.cartAdapter != null && cartFragment.cartAdapter.getItems().size() > 0) {
            List<EntityshoppingCartItem> items = cartFragment.cartAdapter.getItems();
            SPShoppingCart spShoppingCart = new SPShoppingCart();
            List<SPShoppingCart.Store> storeList = spShoppingCart.getStoreList();
            // One Store per cart row, keyed by the row's seller id. Example: two sellers, the
            // first with three products of which one is selected and the second with none
            // selected, give a storeList with one store that holds one id.
            for (int i = 0; i < items.size(); i++) {
                List<ShoppingCart.ResultBean.ItemsBean> products = items.get(i).items;
                SPShoppingCart.Store store = new SPShoppingCart.Store();
                store.setStoreId(items.get(i).getSellerBean().getId());
                for (int j = 0; j < products.size(); j++) {
                    List<String> idList = store.idList;
                    if (products.get(j).isSelector()) {
                        idList.add(products.get(j).getProduct().getId());
                    }
                }
                // Stores with no selected product are left out.
                if (store.idList.size() > 0)
                    storeList.add(store);
            }

            String shopCart = APP.gson.toJson(spShoppingCart);
            Log.e(tag, shopCart);
            PrefsUtil.putString(this, PrefsUtil.shoppingCarKey, shopCart);
        }

        // LinkedHashMap iterates in insertion order, so the carts keep the order in which their
        // items were added; an empty map writes a record with no carts.
        LinkedHashMap<String, EntityshoppingCartItem> cartItems = APP.cartItems;
        SpAddShoppingCart shoppingCart = new SpAddShoppingCart();
        List<SpAddShoppingCart.cart> carts = shoppingCart.carts;
        for (Map.Entry<String, EntityshoppingCartItem> entry : cartItems.entrySet()) {
            EntityshoppingCartItem item = entry.getValue();
            SpAddShoppingCart.cart cart = new SpAddShoppingCart.cart();
            cart.setPrice(item.getMerchandise().getPrice());
            List<ShoppingCart.ResultBean.ItemsBean> productList = item.items;
            cart.setSeller(item.getSellerBean());
            cart.productList = productList;
            carts.add(cart);
        }
        String cartJson = APP.gson.toJson(shoppingCart);
        SharedPreferences sharedPreferences = this.getSharedPreferences(PrefsUtil.saveShoppingCartKey, Context.MODE_PRIVATE);
        // commit writes synchronously and blocks this thread until the file is saved, so the data
        // is on disk before onPause returns.
        sharedPreferences.edit().putString(PrefsUtil.saveShoppingCartKey, cartJson).commit();
    }

    protected void initTabListener() {
        // Every branch except the me tab bolds the checked button, sets the other three to normal
        // and moves the pager to the matching index.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home: {
                        homeTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        recommendTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        shoppingTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        meTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        viewPager.setCurrentItem(0);
                    }
                    break;
                    case R.id.rb_recommend:
                        homeTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        recommendTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        shoppingTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        meTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_shopping:
                        homeTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        recommendTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        shoppingTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        meTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_me:
                        // Without an access token, a tap opens login unless loginScreenOpen says a login
                        // screen is already open (LoginActivity clears it when destroyed), and
                        // every such tap jumps back home, so the Me tab never stays checked.
                        if (ObjectUtils.isEmpty(APP.accessToken)) {
                            if (!APP.loginScreenOpen) {
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                MainActivity.this.startActivity(intent);
                                // showHomeTab checks the home button, which re-enters this
                                // listener with the home id before loginScreenOpen is set.
                                showHomeTab();
                                APP.loginScreenOpen = true;
                                return;
                            }
                            showHomeTab();
                        } else {
                            homeTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                            recommendTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                            shoppingTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                            meTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                            viewPager.setCurrentItem(3);
                        }
                        // This branch returns instead of breaking; nothing follows the switch, so
                        // the effect is the same.
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Moves the pager directly because RadioGroup.check does nothing when the home button is
     * already checked, and then the listener would not move the pager. When the check does change,
     * the listener sets page 0 again and bolds home.
     */
    public void showHomeTab() {
        viewPager.setCurrentItem(0);
        tabGroup.check(R.id.rb_home);
    }

    /**
     * Selects the second-level category in the category fragment before showing its page, then
     * checks the category button; as in showHomeTab, the direct setCurrentItem covers the case
     * where that button is already checked.
     */
    public void showCategory(int secondPos) {
        CategoryFragment categoryFragment = (CategoryFragment) fragments.get(1);
        categoryFragment.selectCategory(secondPos);
        viewPager.setCurrentItem(1);
        tabGroup.check(R.id.rb_recommend);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms send the task to the background without finishing the
        // activity. Example: with the last toast at 10000 ms, a press at 11500 ms gives 1500,
        // which is not above 2000, so the app moves back; a press at 12500 ms gives 2500, which
        // shows the toast again and resets the time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.showShortToast("再按一次返回桌面");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Builds one fragment per title in the same order; a title that matches none of the four adds
     * nothing, which would shift every later index that callers rely on.
     */
    private ArrayList<Fragment> createFragments() {
        ArrayList<Fragment> tabContentFragments = new ArrayList<>();
        for (String title : titles) {
            if (title.equals("首页")) {
                tabContentFragments.add(new HomeFragment());
                continue;
            }
            if (title.equals("分类")) {
                tabContentFragments.add(new CategoryFragment());
                continue;
            }
            if (title.equals("购物车")) {
                tabContentFragments.add(new CartFragment());
                continue;
            }
            if (title.equals("我的")) {
                tabContentFragments.add(new MeFragment());
                continue;
            }


        }
        return tabContentFragments;
    }

    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    public void onClick(View v) {
    }
}
