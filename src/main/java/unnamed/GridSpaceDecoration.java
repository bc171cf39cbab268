/*
 * Item decoration that gives a grid equal gaps of space pixels between columns and rows, with no
 * outer margin. Each item's left and right insets are split so that every column loses the same
 * width.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间距：列与列、行与行之间隔 space 像素，四周不留边，每列宽度相同
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Layouts that are not grids count as one column, so their items only get top gaps.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        // With 3 columns and space 30, column 0 gets 0 left and 20 right, column 1 gets 10/10, and
        // column 2 gets 20/0. Every item gives up 20 pixels and every gap is 30.
        outRect.right = space - (column + 1) * space / spanCount;
        // Items in the first row get no top gap.
        outRect.top = position >= spanCount ? space : 0;
    }
}
