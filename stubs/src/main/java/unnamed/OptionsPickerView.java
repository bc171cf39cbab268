package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 代替 Android-PickerView 的 OptionsPickerView：屏幕底部的对话框，上面一行“取消 / 标题 / 确定”，下面两列选项，
 * 点选项选中（选中项用高亮色），点“确定”把两列的下标交给 OnOptionsSelectListener。选项文字取 String.valueOf(选项)。
 */
public class OptionsPickerView extends Dialog {

    private static final int VISIBLE_ROWS = 5;

    private final TimePickerBuilder builder;
    private final int rowHeight;
    private final Column column1;
    private final Column column2;
    private List<? extends List<?>> options2Items = new ArrayList<>();

    OptionsPickerView(TimePickerBuilder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        rowHeight = dp(40);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", builder.cancelTextColor, builder.cancelBackgroundColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = barText(builder.title, builder.titleColor, Color.TRANSPARENT);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        final TextView submit = barText("确定", builder.submitTextColor, builder.submitBackgroundColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third index is always 0, because only two columns are built here;
                // Android-PickerView can show and report a third wheel.
                OptionsPickerView.this.builder.selectListener.onOptionsSelect(column1.selected, column2.selected, 0, submit);
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        bar.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        column1 = new Column(context);
        column2 = new Column(context);
        column1.selected = builder.option1;
        column2.selected = builder.option2;
        columns.addView(column1.scrollView, new LinearLayout.LayoutParams(0, rowHeight * VISIBLE_ROWS, 1));
        columns.addView(column2.scrollView, new LinearLayout.LayoutParams(0, rowHeight * VISIBLE_ROWS, 1));
        root.addView(columns);

        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Shown as a dialog window at the bottom of the screen; Android-PickerView by default adds
        // its view to the activity's decor view instead of opening a dialog.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(builder.outsideDismiss);
    }

    /** 第一列的选项，和每个第一列选项对应的第二列选项 */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options2Items = options2Items;
        column1.setItems(options1Items);
        column2.setItems(secondItems());
    }

    private List<?> secondItems() {
        return column1.selected < options2Items.size() ? options2Items.get(column1.selected) : new ArrayList<>();
    }

    private void onSelected(Column column, int index) {
        column.select(index);
        if (column == column1) {
            if (builder.linkage) {
                column2.selected = 0;
            }
            column2.setItems(secondItems());
        }
        if (builder.changeListener != null) {
            builder.changeListener.onOptionsSelectChanged(column1.selected, column2.selected, 0);
        }
    }

    private TextView barText(String text, int textColor, int backgroundColor) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(textColor);
        view.setBackgroundColor(backgroundColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /** 一列选项：可滚动的一列文字，点哪项选哪项 */
    private class Column {
        final ScrollView scrollView;
        final LinearLayout list;
        int selected;

        Column(Context context) {
            scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(list);
        }

        /**
         * Rows are picked by tapping; unlike Android-PickerView's wheels, scrolling a column
         * changes nothing, and the list stops wherever it is left instead of snapping a row to the
         * middle.
         */
        void setItems(List<?> items) {
            list.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                TextView item = new TextView(getContext());
                item.setText(String.valueOf(items.get(i)));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                item.setGravity(Gravity.CENTER);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelected(Column.this, index);
                    }
                });
                list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            select(Math.max(0, Math.min(selected, items.size() - 1)));
        }

        /** 选中项换高亮色，并滚到列的中间 */
        void select(int index) {
            selected = index;
            for (int i = 0; i < list.getChildCount(); i++) {
                ((TextView) list.getChildAt(i)).setTextColor(i == index ? builder.highlightColor : builder.wheelTextColor);
            }
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, Math.max(0, (selected - VISIBLE_ROWS / 2) * rowHeight));
                }
            });
        }
    }
}
