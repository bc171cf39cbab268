/*
 * Gives every item of a RecyclerView, the first included, a fixed top offset in pixels and leaves
 * the other sides untouched.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 每一项上方留出 top 像素的间隔
 */
public class TopItemDecoration extends RecyclerView.ItemDecoration {
    private final int top;

    public TopItemDecoration(int top) {
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = top;
    }
}
