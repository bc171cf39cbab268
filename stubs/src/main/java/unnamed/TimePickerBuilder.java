/*
 * Keeps the picker's title, colours, starting selection, dismiss and linkage flags and two
 * listeners in package-visible fields through chainable setters, and each build() call passes this
 * builder to a new OptionsPickerView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

/**
 * 代替 Android-PickerView 的 OptionsPickerBuilder：设好标题、颜色、默认选中项和监听，build() 出 OptionsPickerView。
 */
public class TimePickerBuilder {

    final Context context;
    final OnOptionsSelectListener selectListener;
    OnTimeSelectChangeListener changeListener;
    String title = "";
    int titleSize = 18;
    int titleColor = Color.BLACK;
    int option1;
    int option2;
    int cancelBackgroundColor = Color.WHITE;
    int submitBackgroundColor = Color.WHITE;
    int cancelTextColor = Color.GRAY;
    int submitTextColor = Color.BLUE;
    int highlightColor = Color.BLACK;
    int wheelTextColor = Color.GRAY;
    boolean outsideDismiss = true;
    boolean linkage = true;

    public TimePickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public TimePickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** 标题字号（sp） */
    public TimePickerBuilder setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public TimePickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /** 打开时第一、二列选中的下标 */
    public TimePickerBuilder setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    public TimePickerBuilder setCancelBackgroundColor(int color) {
        cancelBackgroundColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitBackgroundColor(int color) {
        submitBackgroundColor = color;
        return this;
    }

    public TimePickerBuilder setCancelTextColor(int color) {
        cancelTextColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitTextColor(int color) {
        submitTextColor = color;
        return this;
    }

    /** 选中项的文字颜色 */
    public TimePickerBuilder setHighlightColor(int color) {
        highlightColor = color;
        return this;
    }

    /** 未选中项的文字颜色 */
    public TimePickerBuilder setWheelTextColor(int color) {
        wheelTextColor = color;
        return this;
    }

    /** 点选择器外面是否关闭 */
    public TimePickerBuilder setOutsideDismiss(boolean outsideDismiss) {
        this.outsideDismiss = outsideDismiss;
        return this;
    }

    /** 联动：换了第一列时第二列回到第一项 */
    public TimePickerBuilder setLinkage(boolean linkage) {
        this.linkage = linkage;
        return this;
    }

    public TimePickerBuilder setOptionsSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
