package unnamed;

import android.view.View;

/**
 * 代替 Android-PickerView 的 OnOptionsSelectListener：点“确定”时收到各列选中的下标（没有的列为 0）和被点的视图。
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
