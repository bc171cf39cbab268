/*
 * Footer for the list adapter's load-more feature. It inflates load_more_footer and sets each of
 * its three child views according to the current load-more status.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbevio.meatclient.R;

/**
 * 列表底部的加载更多：加载中、加载失败、没有更多了（loadMoreEnd(true) 时什么也不显示）。
 */
public class LoadMoreFooter extends LoadMoreView {

    @Override
    protected View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
    }

    @Override
    protected void convert(BaseViewHolder holder) {
        int status = getLoadMoreStatus();
        // The default status uses the same view as loading.
        holder.setGone(R.id.load_more_loading_view, status == STATUS_DEFAULT || status == STATUS_LOADING);
        holder.setGone(R.id.load_more_load_fail_view, status == STATUS_FAIL);
        holder.setGone(R.id.load_more_load_end_view, status == STATUS_END && !isLoadEndGone());
    }
}
