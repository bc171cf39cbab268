package unnamed;

/**
 * 购物车改变后刷新购物车页面（合计、全选和空页面），由 CartFragment 实现。
 */
public interface ShoppingCartListener {
    void refreshCartView();
}
