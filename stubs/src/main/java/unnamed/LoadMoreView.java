package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the quick adapter's LoadMoreView (BaseRecyclerViewAdapterHelper 2.x, not served):
 * the last row of a list that loads more. It shows "loading" while a page is asked for, and
 * "no more data" once the end is reached (or nothing, when the end is to be gone).
 */
public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /** The row: a spinner with "正在加载...", a failure text and an end text; one shows at a time. */
    protected View createView(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(parent, 40)));
        row.setGravity(Gravity.CENTER);

        LinearLayout loading = new LinearLayout(parent.getContext());
        loading.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        loading.addView(progressBar, new LinearLayout.LayoutParams(dp(parent, 20), dp(parent, 20)));
        loading.addView(text(parent, "正在加载..."));
        loading.setTag(STATUS_LOADING);
        row.addView(loading);

        TextView fail = text(parent, "加载失败");
        fail.setTag(STATUS_FAIL);
        row.addView(fail);

        TextView end = text(parent, "没有更多数据了");
        end.setTag(STATUS_END);
        row.addView(end);
        return row;
    }

    protected void convert(BaseViewHolder holder) {
        ViewGroup row = (ViewGroup) holder.itemView;
        int shown = loadMoreStatus == STATUS_DEFAULT ? STATUS_LOADING : loadMoreStatus;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            boolean visible = Integer.valueOf(shown).equals(child.getTag())
                    && !(shown == STATUS_END && loadMoreEndGone);
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static TextView text(ViewGroup parent, String caption) {
        TextView textView = new TextView(parent.getContext());
        textView.setText(caption);
        textView.setPadding(dp(parent, 8), 0, 0, 0);
        return textView;
    }

    private static int dp(ViewGroup parent, int dp) {
        return Math.round(dp * parent.getResources().getDisplayMetrics().density);
    }
}
