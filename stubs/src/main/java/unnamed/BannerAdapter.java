package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 代替 WenldBanner 的页面适配接口（库里的 Holder）：为一页建 BannerHolder，再把该页的数据填进去。
 */
public interface BannerAdapter<T> {

    BannerHolder createHolder(Context context, ViewGroup parent, int position, int viewType);

    void bindHolder(Context context, BannerHolder holder, int position, T data);

    int getViewType(int position);
}
