/*
 * Shows the shopping cart as a list of sellers, each with its items, plus a list of recommended
 * products, and keeps the total, the cart badge and a select-all mark in step with the selection
 * flags. When an access token exists, the cart comes from the server through ShoppingCartViewModel
 * in pages. The view model's page counter tells a first page, which replaces the list, from later
 * ones, which are appended. Without a token the cart comes from the shared APP.cartItems map,
 * which is restored from SharedPreferences at start. EventBus strings drive reloads, and one of
 * them pushes the logged-out cart to the server unit by unit, with onCartAdded counting the
 * answers before a single reload. updateSummary is the common end of most changes: it recomputes
 * price and count and, when logged out, rewrites APP.cartItems from the displayed list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityshoppingCartItem;
import com.lanbevio.meatclient.entity.SPShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.BatchRemoveProduct;
import com.lanbevio.meatclient.entity.httpEntity.NewBaseEntity;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.SpAddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.ToPayMerchandis;
import com.lanbevio.meatclient.entity.httpEntity.belike;
import com.lanbevio.meatclient.ui.activity.AffirmOrderActivity;
import com.lanbevio.meatclient.ui.activity.MainActivity;
import com.lanbevio.meatclient.ui.activity.login.LoginActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartFragment extends BaseLazyFragment implements ShoppingCartListener {
    private RelativeLayout headLayout;
    private TextView deleteText;
    /**
     * Select-all state shown by selectImage. It starts true, is set false by convertToLocal
     * whenever any item is left unselected, is flipped by the select-all click, and is set by
     * setSelectAllState from updateSummary.
     */
    public boolean selectAll = true;
    /**
     * Created in observeViewModel. Its public page field counts server cart responses since the
     * last reset to 0, and the shopping-cart observer uses it to choose between replacing and
     * appending.
     */
    private ShoppingCartViewModel cartViewModel;
    public ShoppingCartSellerAdapter cartAdapter;
    private RecyclerView cartList;
    private RelativeLayout bottomLayout;
    private ImageView selectImage;
    private TextView selectText, totalCountText, totalMoneyText;
    private RelativeLayout payLayout;
    private LinearLayout cartListLayout, notNetworkLayout;
    private NestedScrollView emptyCartScroll;
    private TextView totalPriceText;
    private ImageView emptyImage;
    Handler handler = new Handler();
    // Adds of the local cart sent at login whose answers have not come yet
    private int pendingAdds;
    private TextView loadDataText;
    private NestedScrollView noDataScroll;
    private TextView toHomeButton;
    private LoadingDialog loadingDialog;
    private LinearLayout beLikeLayout;
    private RecyclerView beLikeList;
    private RecommendProductAdapter beLikeAdapter;
    private MainActivity mainActivity;

    /**
     * Runs on the main thread for each posted string and acts only on one that equals a known
     * resource string; any other string is ignored. The plain refresh zeroes the badge and resets
     * page to 0 so the next response replaces the list. The batch-remove refresh keeps page as it
     * is, which deleteSelected has already set to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(String data) {
        if (data.equals(resString(R.string.refresh_shoppiong_cart))) {
            showCartCount(0);
            cartViewModel.page = 0;
            refreshCart();
        } else if (data.equals(resString(R.string.refresh_shoppiong_cart_sqlite))) {
            refreshCartFromLocal();
        } else if (data.equals(resString(R.string.app_exit_app))) {
            ArrayList<EntityshoppingCartItem> items = new ArrayList<>();
            cartAdapter.setData(items);
            // Logging out empties the adapter and shows the empty layout without touching
            // APP.cartItems.
            showEmpty(true);
        } else if (data.equals(resString(R.string.batch_remove_product))) {
            refreshCart();
        } else if (data.equals(getString(R.string.post_host_shopping_car))) {
            // The stored selection read back in convertToLocal is dropped before the local cart is
            // sent, so convertToLocal finds no stored selection for the reloaded cart. commit
            // writes at once, before clearLocalCart runs.
            SharedPreferences preferences = PrefsUtil.getPreferences(getContext());
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove(PrefsUtil.shoppingCarKey);
            edit.commit();
            clearLocalCart();
        }
    }

    /**
     * Sends every unit of the logged-out memory cart to the server as its own add request, one
     * request per unit of quantity: a seller with items of quantity 2 and 1 sends three. Each
     * request raises pendingAdds and reports to onCartAdded, which removes the sent unit from
     * APP.cartItems. The memory map is left to those callbacks, while the saved copy in
     * SharedPreferences is wiped here.
     */
    public void clearLocalCart() {
        for (Map.Entry<String, EntityshoppingCartItem> stringEntityshoppingCartItemEntry : APP.cartItems.entrySet()) {
            EntityshoppingCartItem value = stringEntityshoppingCartItemEntry.getValue();
            for (int i = 0; i < value.items.size(); i++) {
                int quantity = value.items.get(i).getQuantity();
                List<ShoppingCart.ResultBean.ItemsBean> items = value.items;
                for (int j = 0; j < quantity; j++) {
                    AddShoppingCart addShoppingCart = new AddShoppingCart();
                    addShoppingCart.setProduct(items.get(i).getProduct());
                    addShoppingCart.setSku(items.get(i).getSku());
                    addShoppingCart.setSeller(value.getSellerBean());
                    // Raised before the request is made, so the count already includes it when its
                    // answer reaches onCartAdded.
                    pendingAdds++;
                    ShoppingCartApi.addToCartWithCallback(addShoppingCart,this);
                }

            }

        }
        //清除本地（内存里的商品在各自加入成功后才去掉，失败的留着）
        getContext().getSharedPreferences(PrefsUtil.saveShoppingCartKey, Context.MODE_PRIVATE).edit().clear().commit();
        // With nothing sent the cart reloads at once, else after the last answer (onCartAdded).
        if (pendingAdds == 0) {
            // No request went out because the memory cart was empty, so the cart reloads now; page
            // 0 makes the response replace the list.
            cartViewModel.page = 0;
            refreshCart();
        }
    }

    /**
     * One answer to clearLocalCart's adds: a sent unit leaves the memory cart. After the last answer
     * the cart reloads from page 0, so the response replaces the list instead of appending to it.
     */
    @Override
    public void onCartAdded(AddShoppingCart product, boolean success) {
        // Sellers are keyed by seller id, the same key that restoreLocalCart and saveToLocal use.
        EntityshoppingCartItem seller = APP.cartItems.get(product.getSeller().getId());
        if (success && seller != null) {
            for (int i = 0; i < seller.items.size(); i++) {
                ShoppingCart.ResultBean.ItemsBean item = seller.items.get(i);
                // Matched by sku id, and only the first matching item loses one unit. For example,
                // quantity 2 becomes 1 on the first success and the item is dropped on the second.
                // A failed add changes nothing, so the unit stays in memory.
                if (item.getSku().getId().equals(product.getSku().getId())) {
                    item.setQuantity(item.getQuantity() - 1);
                    if (item.getQuantity() == 0) seller.items.remove(i);
                    break;
                }
            }
            if (seller.items.isEmpty()) APP.cartItems.remove(product.getSeller().getId());
        }
        // Every answer, success or not, counts down, and only the last one triggers the reload, so
        // three adds give one reload.
        if (--pendingAdds == 0) {
            cartViewModel.page = 0;
            refreshCart();
        }
    }

    /**
     * Shows the memory cart in place of the adapter's data, running it through convertToLocal so
     * stored selections apply. Local data has no further pages, hence the load end. Any exception,
     * such as one from a malformed entry, is only logged.
     */
    public void refreshCartFromLocal() {
        try {
            ShoppingCart shoppingCart = buildCartFromLocal();
            List<EntityshoppingCartItem> convert = convertToLocal(shoppingCart);
            showCartList(convert, true);
            cartAdapter.setLoadEnd(true);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    /**
     * Copies each remembered item per seller into a fresh cart object; price, product, sku and
     * quantity (and the picture) are carried over.
     */
    private ShoppingCart buildCartFromLocal() {
        ShoppingCart shoppingCart = new ShoppingCart();
        List<ShoppingCart.ResultBean> result = shoppingCart.getResult();
        //获取内存数据
        for (Map.Entry<String, EntityshoppingCartItem> stringEntityshoppingCartItemEntry : APP.cartItems.entrySet()) {
            String key = stringEntityshoppingCartItemEntry.getKey();
            EntityshoppingCartItem value = stringEntityshoppingCartItemEntry.getValue();
            ShoppingCart.ResultBean resultBean = new ShoppingCart.ResultBean();
            for (int i = 0; i < value.items.size(); i++) {
                ShoppingCart.ResultBean.ItemsBean itemsBean = value.items.get(i);
                ShoppingCart.ResultBean.ItemsBean bean = new ShoppingCart.ResultBean.ItemsBean();
                bean.setPrice(itemsBean.getPrice());
                bean.setProduct(itemsBean.getProduct());
                bean.setSku(itemsBean.getSku());
                bean.setQuantity(itemsBean.getQuantity());
                bean.setImgUrl(itemsBean.getImgUrl());
                resultBean.getItems().add(bean);
                resultBean.setSeller(value.sellerBean);
            }
            // One result per seller entry, in the map's iteration order.
            result.add(resultBean);
        }
        return shoppingCart;
    }

    /**
     * Only looks up views in rootView. Some views are fetched under two fields: emptyCartScroll
     * and noDataScroll share one id, and totalMoneyText and totalPriceText share another, so each
     * pair points at the same view.
     */
    @Override
    protected void initViews() {
        headLayout = rootView.findViewById(R.id.ll_head);
        deleteText = rootView.findViewById(R.id.tv_delete);
        cartList = rootView.findViewById(R.id.rv_shop_cart);
        bottomLayout = rootView.findViewById(com.luck.picture.lib.R.id.rl_bottom);
        selectImage = rootView.findViewById(R.id.iv_select);
        selectText = rootView.findViewById(R.id.tv_select);
        totalCountText = rootView.findViewById(R.id.tv_total);
        totalMoneyText = rootView.findViewById(R.id.tv_total_money);
        payLayout = rootView.findViewById(R.id.rl_to_pay);
        cartListLayout = rootView.findViewById(R.id.ll_rv_main);
        notNetworkLayout = rootView.findViewById(R.id.ll_not_network);
        emptyCartScroll = rootView.findViewById(R.id.ll_cart_not_data);
        totalPriceText = rootView.findViewById(R.id.tv_total_money);
        emptyImage = rootView.findViewById(R.id.iv);
        loadDataText = rootView.findViewById(R.id.tv_load_data);
        noDataScroll = rootView.findViewById(R.id.ll_cart_not_data);
        toHomeButton = rootView.findViewById(R.id.tv_to_home);
        beLikeLayout = rootView.findViewById(R.id.ll_belike);
        beLikeList = rootView.findViewById(R.id.rv_be_like);
    }

    /**
     * The order matters. The dialog exists before any observer can show it, and the memory cart is
     * restored before initCartList may display it. The recommendation adapter is set before its
     * observer can fill it, and observeViewModel creates cartViewModel, which initCartList and the
     * event handlers need.
     */
    @Override
    protected void initData() {
        mainActivity = (MainActivity) getActivity();
        loadingDialog = createLoadingDialog();
        adjustHeadMargin();
        restoreLocalCart();
        initBeLikeList();
        observeViewModel();
        initCartList();
    }

    /**
     * Logged out only: reads the JSON saved under saveShoppingCartKey, which is both the
     * preferences file name and the key, and puts one entry per saved seller into APP.cartItems,
     * keyed by seller id. A repeated seller id keeps the last entry, and the parsed product list
     * object becomes that entry's items.
     */
    private void restoreLocalCart() {
        if (ObjectUtils.isEmpty(APP.accessToken)) {
            String s = getContext().getSharedPreferences(PrefsUtil.saveShoppingCartKey, Context.MODE_PRIVATE).getString(PrefsUtil.saveShoppingCartKey, "");
            if (!ObjectUtils.isEmpty(s)) {
                SpAddShoppingCart spAddShoppingCart = APP.gson.fromJson(s, SpAddShoppingCart.class);
                List<SpAddShoppingCart.cart> cartList = spAddShoppingCart.carts;

                for (int i = 0; i < cartList.size(); i++) {
                    SpAddShoppingCart.cart cart = cartList.get(i);
                    EntityshoppingCartItem entityshoppingCartItem = new EntityshoppingCartItem();
                    entityshoppingCartItem.setSellerBean(cart.getSeller());
                    entityshoppingCartItem.items = cart.productList;
                    APP.cartItems.put(cartList.get(i).getSeller().getId(), entityshoppingCartItem);
                }
            }
        }
    }

    /**
     * Subscribes to three LiveData streams of the view model; observing with this fragment as
     * owner ties each subscription to the fragment's lifecycle.
     */
    private void observeViewModel() {
        cartViewModel = ViewModelProviders.of(this).get(ShoppingCartViewModel.class);
        cartViewModel.getMostSearch().observe(this, new Observer<belike>() {
            @Override
            public void onChanged(belike belike) {
                // The recommendation block shows only for a successful answer with at least one
                // result; a null, failed or empty answer hides it.
                if (!ObjectUtils.isEmpty(belike) && belike.isSuccess()) {
                    if (belike.getResult().size() > 0) {
                        beLikeLayout.setVisibility(View.VISIBLE);
                        beLikeAdapter.setNewData(belike.getResult());
                    } else {
                        beLikeLayout.setVisibility(View.GONE);
                    }
                } else {
                    beLikeLayout.setVisibility(View.GONE);
                }
            }
        });
        cartViewModel.getShoppingCart().observe(this, new Observer<ShoppingCart>() {
            @Override
            public void onChanged(ShoppingCart s) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Success means the string "true". A page with sellers raises page before it is
                // shown, so the first response after a reset (page 0 to 1) replaces the list and
                // later ones (2, 3, ...) append. Any null, failed or empty answer zeroes the count
                // and shows the empty layout.
                if (!ObjectUtils.isEmpty(s) && s.getSuccess() != null && s.getSuccess().equals("true") && s.getResult().size() > 0) {
                    try {
                        cartViewModel.page++;
                        List<EntityshoppingCartItem> items = convertToLocal(s);
                        showCartList(items, cartViewModel.page == 1 ? true : false);
                    } catch (Exception e) {
                        Log.e(tag, e.toString());
                    }
                } else {
                    APP.itemCount = 0;
                    showCartCount(APP.itemCount);
                    showEmpty(true);
                }
            }
        });
        cartViewModel.getMessageData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The message is matched against the view model's four fixed texts. The show text
                // opens the dialog, done closes it and also hides the no-network layout, error
                // only closes the dialog, and no-network shows that layout; other texts are
                // ignored.
                if (s.equals(cartViewModel.showDialogText)) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else if (s.equals(cartViewModel.doneText)) {
                    notNetworkLayout.setVisibility(View.GONE);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } else if (s.equals(cartViewModel.errorText)) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } else if (s.equals(cartViewModel.noNetworkText)) {
                    notNetworkLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Puts a page of sellers into the adapter, then recomputes badge, total and select-all from
     * everything the adapter holds. On refresh the list is replaced, and fewer than 10 sellers
     * (for example 7) ends paging. Otherwise a non-empty page is appended and an empty one clears
     * the adapter.
     */
    public void showCartList(List<EntityshoppingCartItem> item, boolean isRefresh) {
        // The empty layout follows the size of this page alone, not of the whole adapter list.
        showEmpty(item.size() <= 0 ? true : false);
        int size = item == null ? 0 : item.size();
        if (isRefresh) {
            cartAdapter.setData(item);
            if (item.size() < 10) {
                cartAdapter.setLoadEnd(true);
            }
        } else {
            if (size > 0) {
                cartAdapter.addData(item);
                cartAdapter.loadMoreComplete();
            } else {
                cartAdapter.clearData();
            }
        }

        // Counts units, not rows: one seller holding quantities 2 and 1 and another holding 3 give
        // 6. updateSummary then sets the same count again along with the price.
        List<EntityshoppingCartItem> data = cartAdapter.getData();
        int itemCount = 0;
        for (int i = 0; i < data.size(); i++) {
            EntityshoppingCartItem entityshoppingCartItem = data.get(i);
            for (int j = 0; j < entityshoppingCartItem.items.size(); j++) {
                itemCount += entityshoppingCartItem.items.get(j).getQuantity();
            }
        }
        showCartCount(itemCount);
        updateSummary(data);
    }

    /**
     * Sets up the recommendation list. A row click opens product details with the row's picture,
     * images, product, profile and sku, and the cart icon adds one unit of that sku with the
     * profile as seller.
     */
    private void initBeLikeList() {
        beLikeList.setLayoutManager(new LinearLayoutManager(getContext()));
        beLikeList.setNestedScrollingEnabled(false);
        beLikeAdapter = new RecommendProductAdapter(R.layout.item_be_like);
        beLikeList.setAdapter(beLikeAdapter);
        beLikeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int position) {
                String id = beLikeAdapter.getData().get(position).getProduct().getId();
                belike.ResultBean resultBean = beLikeAdapter.getData().get(position);
                NewBaseEntity entity = new NewBaseEntity();
                entity.setImageUrl(resultBean.getImgUrl());
                entity.setImags(resultBean.getImages());
                entity.setProductBean(resultBean.getProduct());
                entity.setProfileBean(resultBean.getProfile());
                entity.setSku(resultBean.getSku());
                ActivityNavigator.openMerchandiseDetails(presenter, id, entity);
            }
        });
        beLikeAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_shopping_cart://加入购物车
                        belike.ResultBean resultBean1 = beLikeAdapter.getData().get(position);
                        AddShoppingCart addShoppingCart = new AddShoppingCart();
                        addShoppingCart.setProduct(resultBean1.getProduct());
                        addShoppingCart.setImgUrl(resultBean1.getImgUrl());
                        addShoppingCart.setImages(resultBean1.getImages());
                        addShoppingCart.setSku(resultBean1.getSku());
                        addShoppingCart.setSeller(resultBean1.getProfile());
                        // Sent without a callback, unlike the adds in clearLocalCart, and this
                        // click does not reload the cart itself.
                        ShoppingCartApi.addToCart(addShoppingCart);
                        break;
                }
            }
        });
    }

    /**
     * Adds nothing to the inherited behavior.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Loads only when logged in; without a token it does nothing. Load-more is switched off first
     * so that scrolling cannot request a further page while the fresh first page is loading.
     */
    private void refreshCart() {
        if (!ObjectUtils.isEmpty(APP.accessToken)) {
            //刷新前禁用加载
            cartAdapter.setLoadMoreEnabled(false);
            cartViewModel.loadCart();
        }
    }

    /**
     * Builds the seller list, then runs the first load. A seller's select mark flips that seller
     * and all its items to the opposite of the seller's former state. For example, an unselected
     * seller with one selected item ends with every item selected. A store row opens that seller's
     * store.
     */
    private void initCartList() {
        cartAdapter = new ShoppingCartSellerAdapter(R.layout.item_shopping_cart, getContext(), this);
        cartAdapter.setLoadMoreView(new LoadMoreFooter());
        cartList.setLayoutManager(new LinearLayoutManager(getContext()));
        cartList.setAdapter(cartAdapter);
        cartList.addItemDecoration(new TopItemDecoration(DensityUtils.dp2px(APP.appContext, 10)));
        cartAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseAdapter adapter, View view, int position) {
                List<EntityshoppingCartItem> data = cartAdapter.getData();
                switch (view.getId()) {
                    case R.id.iv_select: {
                        //店铺选中
                        EntityshoppingCartItem cartItem = data.get(position);
                        boolean selector = cartItem.isSelector();
                        cartItem.setSelector(!selector);
                        List<ShoppingCart.ResultBean.ItemsBean> items = cartItem.items;
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setSelector(!selector);
                        }
                        data.set(position, cartItem);
                        cartAdapter.notifyDataSetChanged();//刷新店铺下的子列表
                        updateSummary(data);
                    }
                    break;
                    case R.id.rl_store:
                        String id = data.get(position).getSellerBean().getId();
                        ActivityNavigator.openStore(presenter, id);
                        break;
                }

            }
        });
        // Recommendations load only with a network. With a token the server cart loads; without
        // one the restored memory cart is shown. With no network, only the no-network layout and a
        // toast appear and nothing loads.
        if (NetworkUtils.isNetworkAvailable()) {
            if (loadingDialog == null) {
                loadingDialog = createLoadingDialog();
            }
            cartViewModel.loadMostSearch();
            if (!ObjectUtils.isEmpty(APP.accessToken)) {
                refreshCart();
            } else {
                refreshCartFromLocal();
            }
        } else {
            notNetworkLayout.setVisibility(View.VISIBLE);
            ToastUtil.showShortToast(resString(R.string.not_network));
        }
    }


    @Override
    public void onVisible() {
        super.onVisible();
        LogUtils.d(tag, "fragmentVisible");
    }

    /**
     * Each time the page is hidden, the activity saves the cart.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        LogUtils.d(tag, "fragmentGone");
        ((MainActivity) getActivity()).saveShoppingCart();
    }

    //从网络转换到本地
    public List<EntityshoppingCartItem> convertToLocal(ShoppingCart shoppingCart) {
        // Turns a server cart into adapter rows and applies the selection stored under
        // shoppingCarKey, where a store entry whose storeId equals the seller id lists the product
        // ids to mark selected. Items are marked by product id, so every sku of a listed product
        // is selected. A seller is selected only when all its items are, and also when it has
        // none. Any unlisted item, or a seller with no entry or no stored data, sets both the
        // seller's flag and selectAll to false; selectAll is never set true here.
        String spShoppingCart = PrefsUtil.getString(getContext(), PrefsUtil.shoppingCarKey, "");
        SPShoppingCart spShoppingCart1 = null;
        try {
            // A failed parse is only logged; spShoppingCart1 stays null, and every item then
            // counts as unselected.
            spShoppingCart1 = APP.gson.fromJson(spShoppingCart, SPShoppingCart.class);
        } catch (Exception e) {
            LogUtils.d(tag, e.toString());
        }
        NewBaseEntity.ProfileBean profileBean;
        List<EntityshoppingCartItem> cartItems = new ArrayList<>();
        for (int i = 0; i < shoppingCart.getResult().size(); i++) {
            profileBean = shoppingCart.getResult().get(i).getSeller();
            EntityshoppingCartItem item = new EntityshoppingCartItem();
            item.setSellerBean(profileBean);
            boolean flag = false;
            SPShoppingCart.Store store = null;
            if (spShoppingCart1 != null) {
                for (int j = 0; j < spShoppingCart1.storeList.size(); j++) {
                    if (spShoppingCart1.storeList.get(j).getStoreId().equals(profileBean.getId())) {
                        store = spShoppingCart1.storeList.get(j);
                        flag = true;
                        break;
                    }

                }
            }
            List<ShoppingCart.ResultBean.ItemsBean> itemsBeans = new ArrayList();
            boolean varSelector = true;
            for (int j = 0; j < shoppingCart.getResult().get(i).getItems().size(); j++) {
                ShoppingCart.ResultBean.ItemsBean entityBean = shoppingCart.getResult().get(i).getItems().get(j);
                // For example, a store listing products A and B, with items A and C, marks A
                // selected, leaves C's flag untouched and clears the seller flag. The item beans
                // from the response are added themselves, not copies of them.
                if (flag && store != null) {
                    if (store.idList.contains(entityBean.getProduct().getId())) {
                        entityBean.setSelector(true);
                    } else {
                        selectAll = false;
                        varSelector = false;
                    }
                } else {
                    selectAll = false;
                    varSelector = false;
                }
                itemsBeans.add(entityBean);
            }
            item.setSelector(varSelector);
            item.items.addAll(itemsBeans);
            cartItems.add(item);
            Log.e(tag, item.toString());
        }
        return cartItems;
    }

    /**
     * True shows the empty layout and hides the bottom bar with the totals and pay button; false
     * does the opposite.
     */
    public void showEmpty(boolean bool) {
        if (bool) {
            emptyCartScroll.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            emptyCartScroll.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes the head layout down by the status bar height. The cast requires the head's layout
     * parameters to be LinearLayout parameters.
     */
    private void adjustHeadMargin() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        //设置head的marginTop
        RelativeLayout title = rootView.findViewById(R.id.ll_head);
        LinearLayout.LayoutParams t_lp = (LinearLayout.LayoutParams) title.getLayoutParams();
        t_lp.setMargins(0, statusBarHeight, 0, 0);
        title.setLayoutParams(t_lp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping;
    }

    /**
     * The fragment's onClick handles all five views.
     */
    @Override
    protected void initListeners() {
        selectText.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        toHomeButton.setOnClickListener(this);
    }

    /**
     * The retry text shows the dialog at once. With a network it hides the no-network layout and
     * reloads the cart and recommendations; without one it closes the dialog after 1000 ms.
     */
    @Override
    protected void onNoNetwork() {

        notNetworkLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_load_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                if (NetworkUtils.isNetworkAvailable()) {
                    notNetworkLayout.setVisibility(View.GONE);
                    refreshCart();
                    cartViewModel.loadMostSearch();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, 1000);
                }

            }
        });

    }

    /**
     * Handles the footer and empty-state clicks registered in initListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select:
            case R.id.tv_select:
                // The field is flipped first, and toggleSelectAll then applies it to every seller
                // and item and sets the total. Paging ends when fewer than 10 sellers are shown.
                selectAll = !selectAll;
                List<EntityshoppingCartItem> cartItems = toggleSelectAll();
                cartAdapter.setData(cartItems);
                if (cartItems.size() < 10) {
                    cartAdapter.setLoadEnd(true);
                }
                break;
            case R.id.rl_to_pay:
                // Paying needs a token; otherwise the login screen opens.
                if (!ObjectUtils.isEmpty(APP.accessToken)) {
                    goToPay();
                } else {
                    presenter.startActivity(LoginActivity.class, null);
                }
                break;
            case R.id.tv_delete:
                if (hasSelectedItem()) {
                    deleteSelected();
                } else {
                    ToastUtil.showShortToast("您还没有选中商品");
                }
                break;
            case R.id.tv_to_home:
                EventBusHelper.post("首页");
                break;
        }
    }

    /**
     * Returns true as soon as any seller or any single item is selected; an empty list gives
     * false.
     */
    private boolean hasSelectedItem() {
        List<EntityshoppingCartItem> dataList = cartAdapter.getData();
        for (EntityshoppingCartItem i : dataList) {
            if (i.isSelector()) {
                return true;
            } else {
                List<ShoppingCart.ResultBean.ItemsBean> items = i.items;
                for (ShoppingCart.ResultBean.ItemsBean j : items) {
                    if (j.isSelector()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes the selected rows from the adapter's own list while gathering one batch entry,
     * seller id plus sku id, per removed item. A selected seller goes with all its items.
     * Otherwise only its selected items go, and the seller is dropped when none remain.
     */
    private void deleteSelected() {
        List<EntityshoppingCartItem> dataList = cartAdapter.getData();
        Iterator<EntityshoppingCartItem> iterator = dataList.iterator();
        BatchRemoveProduct batchRemoveProduct = new BatchRemoveProduct();
        while (iterator.hasNext()) {
            EntityshoppingCartItem i = iterator.next();
            if (i.isSelector()) {
                for (int a = 0; a < i.items.size(); a++) {
                    BatchRemoveProduct.ItemsBean itemsBean = new BatchRemoveProduct.ItemsBean();
                    itemsBean.setId(i.getSellerBean().getId());
                    itemsBean.setItemId(i.items.get(a).getSku().getId());
                    batchRemoveProduct.items.add(itemsBean);
                }
                iterator.remove();
            } else {
                List<ShoppingCart.ResultBean.ItemsBean> items = i.items;
                Iterator<ShoppingCart.ResultBean.ItemsBean> iterator1 = items.iterator();
                while (iterator1.hasNext()) {
                    ShoppingCart.ResultBean.ItemsBean j = iterator1.next();
                    if (j.isSelector()) {
                        BatchRemoveProduct.ItemsBean itemsBean = new BatchRemoveProduct.ItemsBean();
                        itemsBean.setId(i.getSellerBean().getId());
                        itemsBean.setItemId(j.getSku().getId());
                        batchRemoveProduct.items.add(itemsBean);
                        iterator1.remove();
                    }
                }
                if (items.size() == 0) {
                    iterator.remove();
                }
            }
        }
        //刷新界面，
        if (!ObjectUtils.isEmpty(APP.accessToken)) {
            // Logged in: the server removes the batch, the stored selection is cleared and the
            // select-all image is reset. page goes back to 0 so the next server response replaces
            // the list.
            ShoppingCartApi.batchRemoveCartItems(batchRemoveProduct);
            PrefsUtil.putString(getContext(), PrefsUtil.shoppingCarKey, "");
            loadingDialog.show();
            selectImage.setImageResource(R.drawable.background_shopping_cart);
            cartViewModel.page = 0;
        } else {
            // Logged out: the shortened list is shown and written back as the new memory cart, and
            // paging is ended.
            cartAdapter.setData(dataList);
            APP.cartItems.clear();
            saveToLocal(dataList);
            if (dataList.size() == 0) showEmpty(true);
            cartAdapter.setLoadEnd(true);
        }
    }

    /**
     * Builds the order from item selection flags only. For each seller it gathers the selected
     * items, their sku ids and skus, and skips sellers with none. The result goes to
     * AffirmOrderActivity as the parcelable "bean"; with nothing selected, a toast is shown
     * instead.
     */
    private void goToPay() {
        List<EntityshoppingCartItem> dataList = cartAdapter.getData();
        ToPayMerchandis toPayMerchandis = new ToPayMerchandis();
        List<ToPayMerchandis.CartItemsBean> cartItems = toPayMerchandis.getCartItems();
        for (int i = 0; i < dataList.size(); i++) {
            ToPayMerchandis.CartItemsBean cartItemsBean = new ToPayMerchandis.CartItemsBean();
            cartItemsBean.setSellerBean(dataList.get(i).getSellerBean());
            List productList = cartItemsBean.getProductList();
            List<String> items = cartItemsBean.getItems();
            List<ShoppingCart.ResultBean.ItemsBean> items1 = dataList.get(i).items;
            for (int j = 0; j < items1.size(); j++) {
                if (items1.get(j).isSelector()) {
                    productList.add(items1.get(j));
                    items.add(items1.get(j).getSku().getId());
                    cartItemsBean.getSku().add(items1.get(j).getSku());
                }
            }
            if (items.size() > 0) {
                cartItems.add(cartItemsBean);
            }
        }
        if (toPayMerchandis.getCartItems().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", toPayMerchandis);
            presenter.startActivity(AffirmOrderActivity.class, bundle);
        } else {
            ToastUtil.showShortToast("未选择任何商品");
        }
    }

    /**
     * Applies selectAll to every seller and item and returns the same seller objects, each with a
     * new list holding its existing items. The total uses sku price times quantity: for example,
     * 12.5 × 2 plus 3 × 1 gives 28.00. When deselecting, the total is 0.
     */
    private List<EntityshoppingCartItem> toggleSelectAll() {
        if (selectAll) {
            selectImage.setImageResource(R.drawable.iv_select);
        } else {
            selectImage.setImageResource(R.drawable.background_shopping_cart);
        }
        List<EntityshoppingCartItem> dataList = cartAdapter.getData();
        List<EntityshoppingCartItem> cartList = new ArrayList<>();
        double price = 0;
        for (int i = 0; i < dataList.size(); i++) {
            EntityshoppingCartItem item = dataList.get(i);
            item.setSelector(selectAll);
            List<ShoppingCart.ResultBean.ItemsBean> items = item.items;
            List<ShoppingCart.ResultBean.ItemsBean> list2 = new ArrayList<>();
            for (int j = 0; j < items.size(); j++) {
                ShoppingCart.ResultBean.ItemsBean itemsBean = items.get(j);
                itemsBean.setSelector(selectAll);
                list2.add(itemsBean);
                price += (itemsBean.getSku().getPrice() * itemsBean.getQuantity());
            }
            item.items = list2;
            cartList.add(item);
        }
        if (selectAll) {
            showTotalPrice(price);
        } else {
            showTotalPrice(0);
        }
        return cartList;
    }

    public void showTotalPrice(double price) {
        // Zero is written out by hand.
        if (price == 0) {
            totalMoneyText.setText("¥ 0.00");
        } else {
            // Two decimal places, e.g. 30 becomes "30.00", 1234.5 "1234.50" and 0.5 "0.50".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String format = decimalFormat.format(price);
            totalMoneyText.setText("¥ " + format);
        }
    }

    /**
     * Recomputes the footer from the adapter's current list. It shows the empty layout when no
     * seller is left but never hides it.
     */
    public void refreshCartView() {
        List<EntityshoppingCartItem> dataList = cartAdapter.getData();
        if (dataList.size() == 0) {
            showEmpty(true);
        }
        updateSummary(dataList);
    }

    /**
     * Recomputes the footer from the given sellers. Select-all is set only when the list is
     * non-empty and every seller is selected. The price adds sku price times quantity for selected
     * items, while the count adds every item's quantity. For example, a selected seller with a
     * selected item at price 10, quantity 2, plus an unselected seller with an unselected item of
     * quantity 3, gives select-all off, a total of 20.00 and a count of 5.
     */
    private void updateSummary(List<EntityshoppingCartItem> dataList) {
        boolean varSelector = false;
        for (int i = 0; i < dataList.size(); i++) {
            EntityshoppingCartItem entityshoppingCartItem = dataList.get(i);
            if (entityshoppingCartItem.isSelector()) {
                varSelector = true;
            } else {
                varSelector = false;
                break;
            }
        }

        double price = 0;
        int cartCount = 0;
        for (int i = 0; i < dataList.size(); i++) {
            List<ShoppingCart.ResultBean.ItemsBean> items = dataList.get(i).items;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).isSelector()) {
                    ShoppingCart.ResultBean.ItemsBean itemsBean = items.get(j);
                    price += (itemsBean.getSku().getPrice() * itemsBean.getQuantity());
                }
            }
            for (int j = 0; j < items.size(); j++) {
                cartCount += items.get(j).getQuantity();
            }
        }
        showTotalPrice(price);
        showCartCount(cartCount);
        setSelectAllState(varSelector);
        // 未登录时把当前列表写回内存购物车
        if (ObjectUtils.isEmpty(APP.accessToken)) {
            //清空系统内存
            APP.cartItems.clear();
            // The memory cart was just cleared, so it ends up mirroring the list summarized above.
            saveToLocal(dataList);
        }
    }

    /**
     * Adds the given sellers to APP.cartItems under their seller ids. An id already in the map has
     * its items appended, so two rows of one seller merge into one entry. Both callers clear the
     * map first.
     */
    private void saveToLocal(List<EntityshoppingCartItem> dataList) {
        // 按店铺把商品写入内存购物车
        for (int i = 0; i < dataList.size(); i++) {
            List<ShoppingCart.ResultBean.ItemsBean> items = dataList.get(i).items;
            NewBaseEntity.ProfileBean sellerBean = dataList.get(i).getSellerBean();
            EntityshoppingCartItem itemsBeans = null;
            if (APP.cartItems.containsKey(sellerBean.getId())) {
                itemsBeans = APP.cartItems.get(dataList.get(i).getSellerBean().getId());
            } else {
                itemsBeans = new EntityshoppingCartItem();
                itemsBeans.setSellerBean(sellerBean);
            }
            List<ShoppingCart.ResultBean.ItemsBean> beans = itemsBeans.items;
            for (int j = 0; j < items.size(); j++) {
                // Only quantity, sku, price, product and picture are copied; selection flags are not
                // kept in memory.
                ShoppingCart.ResultBean.ItemsBean itemsBean = new ShoppingCart.ResultBean.ItemsBean();
                NewBaseEntity.ProductBean product = items.get(j).getProduct();
                int quantity = items.get(j).getQuantity();
                // The item's own price is kept here, while the totals use the sku price.
                double price = items.get(j).getPrice();
                itemsBean.setQuantity(quantity);
                itemsBean.setSku(items.get(j).getSku());
                itemsBean.setPrice(price);
                itemsBean.setProduct(product);
                itemsBean.setImgUrl(items.get(j).getImgUrl());
                beans.add(itemsBean);
            }
            APP.cartItems.put(sellerBean.getId(), itemsBeans);
        }
    }

    /**
     * Keeps selectImage and the selectAll field in agreement.
     */
    private void setSelectAllState(boolean isSelectAll) {
        if (isSelectAll) {
            selectImage.setImageResource(R.drawable.iv_select);
        } else {
            selectImage.setImageResource(R.drawable.background_shopping_cart);
        }
        selectAll = isSelectAll;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if initData never created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Stores the unit count in APP.itemCount and updates the shared badge; a count of 0 also calls
     * hide(true) before the number is set again.
     */
    private void showCartCount(int cartCount) {
        //更新购物车
        APP.itemCount = cartCount;
        if (cartCount == 0) {
            APP.cartBadge.setBadgeNumber(APP.itemCount).hide(true);
        }
        APP.cartBadge.setBadgeNumber(APP.itemCount).setExactMode(true);
    }

    public void refreshBeLike() {
        // cartViewModel is null until observeViewModel has run, so an earlier call does nothing.
        if (cartViewModel != null) {
            cartViewModel.loadMostSearch();
        }
    }
}
