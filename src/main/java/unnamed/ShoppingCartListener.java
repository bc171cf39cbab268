/*
 * Callbacks from cart changes: a plain view refresh, and a per-item result of an add.
 */
package unnamed;

import com.lanbevio.meatclient.entity.httpEntity.AddShoppingCart;

/**
 * 购物车改变后刷新购物车页面（合计、全选和空页面），由 CartFragment 实现。
 */
public interface ShoppingCartListener {
    void refreshCartView();

    /** 登录后上传本地购物车时，每件商品加入的结果（成功为 true） */
    void onCartAdded(AddShoppingCart product, boolean success);
}
