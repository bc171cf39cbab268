package unnamed;

/**
 * 代替 Android-PickerView 的 OnOptionsSelectChangeListener：选择器里每换一次选中项就回调各列的下标。
 */
public interface OnTimeSelectChangeListener {

    /**
     * Unlike Android-PickerView's OnTimeSelectChangeListener, which passes a Date, this gets the
     * selected index of each column.
     */
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
