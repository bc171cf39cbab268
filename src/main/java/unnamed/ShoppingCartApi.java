/*
 * Adds, updates and removes shopping-cart items. When no access token is present, addToCart edits
 * a local cart map in APP.cartItems, keyed by seller id; otherwise it posts to the server. The
 * other methods call the server through HttpApi whatever the token. Results reach the UI through
 * toasts, EventBus string events or a ShoppingCartListener.
 */
package unnamed;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.lanbevio.meatclient.APP;
import com.lanbevio.meatclient.R;
import com.lanbevio.meatclient.entity.EntityshoppingCartItem;
import com.lanbevio.meatclient.entity.RemoveCart;
import com.lanbevio.meatclient.entity.httpEntity.AddCartSuccess;
import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.BatchRemoveProduct;
import com.lanbevio.meatclient.entity.httpEntity.ShoppingCart;
import com.lanbevio.meatclient.entity.httpEntity.UpdateCart;
import com.lanbevio.meatclient.entity.httpEntity.UpdateCartSuccess;

import java.util.Map;

/**
 * 用于处理购物车的增加，修改，删除
 */
public class ShoppingCartApi {

    /**
     * 添加商品到购物车
     * @param product 添加商品的信息
     */
    public static void addToCart(AddShoppingCart product) {
        // No token means a guest cart: changes go to APP.cartItems and are announced with the
        // refresh_shoppiong_cart_sqlite event. With a token, the server request below handles the
        // add.
        if (ObjectUtils.isEmpty(APP.accessToken)) {
            //如果购物车里面包含加入的这一家卖家
            if (APP.cartItems.containsKey(product.getSeller().getId())) {
                boolean skuInCart = false;
                String sellerId = "";
                // Walks every seller, but a match also needs the key to equal the product's
                // seller, so only that seller's items can set skuInCart. break leaves just the
                // inner loop.
                for (Map.Entry<String, EntityshoppingCartItem> entry : APP.cartItems.entrySet()) {
                    String cartKey = entry.getKey();
                    EntityshoppingCartItem sellerCart = entry.getValue();//购物车卖家所有商品
                    for (int i = 0; i < sellerCart.items.size(); i++) {
                        if (cartKey.equals(product.getSeller().getId()) && sellerCart.items.get(i).getSku().getId().equals(product.getSku().getId())) {

                            //购物车中有我这样这个商品
                            skuInCart = true;
                            //我是哪个卖家的商品？
                            sellerId = cartKey;

                            break;
                        }
                    }
                }
                // A SKU already present has its quantity raised by 1, for example from 2 to 3.
                // Otherwise a new item with quantity 1 is appended to that seller's list.
                if(skuInCart){
                    //需要改写购物车商品
                    EntityshoppingCartItem item = APP.cartItems.get(sellerId);
                    for(int i=0;i<item.items.size();i++) {
                        if (item.items.get(i).getSku().getId().equals(product.getSku().getId())) {
                            item.items.get(i).setQuantity(item.items.get(i).getQuantity() + 1);
                            break;
                        }
                    }

                }else{
                    //需要增加购物车商品
                    //1.取出这个卖家的购物车
                    EntityshoppingCartItem item = APP.cartItems.get(product.getSeller().getId());
                    // item is non-null here because containsKey checked this seller above.
                    ShoppingCart.ResultBean.ItemsBean itemsBean = new ShoppingCart.ResultBean.ItemsBean();

                    itemsBean.setQuantity(1);
                    itemsBean.setProduct(product.getProduct());
                    itemsBean.setSku(product.getSku());
                    itemsBean.setImgUrl(product.getImgUrl());
                    item.items.add(itemsBean);
                    // Puts back the same object that was just modified, so the entry keeps its
                    // identity.
                    APP.cartItems.put(product.getSeller().getId(), item);
                }

            } else {
                //不包含卖家
                //直接增加卖家对应的商品
                EntityshoppingCartItem sellerCart = new EntityshoppingCartItem();
                ShoppingCart.ResultBean.ItemsBean itemsBean = new ShoppingCart.ResultBean.ItemsBean();
                itemsBean.setSku(product.getSku());
                itemsBean.setProduct(product.getProduct());
                itemsBean.setQuantity(1);
                itemsBean.setImgUrl(product.getImgUrl());
                sellerCart.items.add(itemsBean);
                sellerCart.setSellerBean(product.getSeller());
                APP.cartItems.put(product.getSeller().getId(), sellerCart);
            }
            //及时替换购物车列表内容
            EventBusHelper.post(APP.appContext.getResources().getString(R.string.refresh_shoppiong_cart_sqlite));
        } else {
            HttpApi.postJson(
                    "/shopping/carts/",
                    product,
                    AddCartSuccess.class,
                    new ResultCallback<AddCartSuccess>() {
                        @Override
                        public void onError(Exception e) {
                            Log.e("添加购物车", e.toString());
                            ToastUtil.showShortToast("添加购物车失败");
                        }

                        @Override
                        public void onSuccess(AddCartSuccess response) {
                            Log.e("添加购物车", response.toString());
                            //通知client刷新界面
                            if (response.getSuccess().equals("true")) {
                                ToastUtil.showShortToast(APP.appContext.getResources().getString(R.string.add_2_cart_toast));
                                EventBusHelper.post(APP.appContext.getResources().getString(R.string.refresh_shoppiong_cart));
                            } else {
                                ToastUtil.showShortToast("添加购物车失败");
                            }
                        }
                    });
        }
    }

    /**
     * 添加商品到购物车
     */
    public static void addToCartWithCallback(AddShoppingCart product, ShoppingCartListener shoppingCartListener) {
        // Uses the server whatever the token, and hands back the original product with a success
        // flag instead of showing toasts.
        HttpApi.postJson(
                "/shopping/carts/",
                product,
                AddCartSuccess.class,
                new ResultCallback<AddCartSuccess>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e("添加购物车",e.toString());
                        // A transport or parse failure reports false for the same product.
                        shoppingCartListener.onCartAdded(product, false);
                    }

                    @Override
                    public void onSuccess(AddCartSuccess result) {
                        Logger.e("添加购物车",result);
                        // "true".equals is null-safe, so a missing success field reports false
                        // instead of throwing.
                        shoppingCartListener.onCartAdded(product, "true".equals(result.getSuccess()));
                    }
                });
    }

    /**
     * 修改购物车的商品数量
     *
     * @param itemId   修改商品的ID
     * @param quantity 商品数量
     */
    public static void updateCartQuantity(String sellerId,String itemId,int quantity) {
        UpdateCart updateCart = new UpdateCart();
        // The request names the seller's cart by id and the line by itemId, and is sent as a JSON
        // PUT body.
        updateCart.setId(sellerId);
        updateCart.setItemId(itemId);
        updateCart.setQuantity(quantity);
        HttpApi.putJson("/shopping/carts/",
                updateCart,
                UpdateCartSuccess.class,
                new ResultCallback<UpdateCartSuccess>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e("刷新购物车",e.toString());
                        ToastUtil.showShortToast("购物车更新失败");
                    }

                    @Override
                    public void onSuccess(UpdateCartSuccess response) {
                        // Success only logs; no event is posted, so no view is refreshed from
                        // here.
                        Log.e("刷新购物车", response.toString());
                    }
                });
    }

    /**
     * 删除购物车某一项
     *
     * @param itemId 准备删除的商品的id
     */
    public static void removeCartItem(String sellerId, String itemId) {

        // Sent as a JSON body on a DELETE to the same path used for add and update; only failures
        // are shown to the user.
        RemoveCart removeCart = new RemoveCart();
        removeCart.setId(sellerId);
        removeCart.setItemId(itemId);
        Log.e("删除购物车", sellerId + "--------" + itemId);
        HttpApi.deleteJson("/shopping/carts/",
                removeCart,
                UpdateCartSuccess.class,
                new ResultCallback<UpdateCartSuccess>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e("删除购物车",e.toString());
                        ToastUtil.showShortToast("删除购物车项失败");
                    }

                    @Override
                    public void onSuccess(UpdateCartSuccess response) {
                        Logger.e("删除购物车",response);
                    }
                });
    }

    /**
     * 批量删除购物车条目
     */
    public static void batchRemoveCartItems(BatchRemoveProduct batchRemoveProduct) {
        // Logs items.toString(), so items must be non-null or this throws before any request is
        // sent.
        Log.e("remove", batchRemoveProduct.items.toString());
        HttpApi.deleteJson("/shopping/carts/",
                batchRemoveProduct,
                UpdateCartSuccess.class,
                new ResultCallback<UpdateCartSuccess>() {
                    @Override
                    public void onError(Exception e) {
                        Logger.e("删除购物车",e.toString());
                        ToastUtil.showShortToast("删除购物车项失败");
                    }

                    @Override
                    public void onSuccess(UpdateCartSuccess response) {
                        Logger.e("删除购物车",response);
                        // Only a successful batch delete posts the batch_remove_product event; a
                        // failure shows a toast instead.
                        EventBusHelper.post(APP.appContext.getResources().getString(R.string.batch_remove_product));
                    }
                });
    }
}
