package unnamed;

/**
 * 代替 WenldBanner 的页面点击监听，position 是数据里的下标。
 */
public interface BannerClickListener {

    void onItemClick(int position);
}
