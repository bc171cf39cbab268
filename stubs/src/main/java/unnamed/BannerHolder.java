package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 代替 WenldBanner 的页面 ViewHolder：由布局建出一页的视图，按 id 找子视图并缓存。
 */
public class BannerHolder {

    public final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    private BannerHolder(View itemView) {
        this.itemView = itemView;
    }

    /** viewType 由适配器的 getViewType 给出，每种类型一个布局 */
    public static BannerHolder create(Context context, ViewGroup parent, int layoutId, int viewType) {
        return new BannerHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
