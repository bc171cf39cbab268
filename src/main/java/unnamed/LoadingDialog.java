/*
 * Untitled dialog with a transparent window, used for busy states. The Builder collects a style
 * number and an optional message, and create builds the content in code: a rounded, translucent
 * dark panel holding a spinner when the style is 1, with the message below it. setMode, setType
 * and build are other names for setStyle and create.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：窗口透明、无标题。
 * 直接 new 出来时由调用者 setContentView；用 Builder 时显示转圈和提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the rounded panel visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        // 样式 1：转圈加载
        private static final int STYLE_LOADING = 1;
        private final Context context;
        /**
         * Defaults to 0, so without setStyle(1) no spinner is drawn, and with no message the panel
         * is empty.
         */
        private int style;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setMode(int style) {
            return setStyle(style);
        }

        public Builder setType(int style) {
            return setStyle(style);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            int padding = DensityUtils.dp2px(context, 20);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // An alpha of 0xCC makes the black about 80 percent opaque.
            background.setColor(0xCC000000);
            background.setCornerRadius(DensityUtils.dp2px(context, 12));
            layout.setBackground(background);
            if (style == STYLE_LOADING) {
                layout.addView(new ProgressBar(context));
            }
            if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(Color.WHITE);
                messageView.setTextSize(14);
                // The top gap only separates the text from a spinner. Text shown on its own gets
                // no gap.
                messageView.setPadding(0, style == STYLE_LOADING ? DensityUtils.dp2px(context, 12) : 0, 0, 0);
                layout.addView(messageView);
            }
            // Each create call makes a new dialog, so one Builder can produce several.
            dialog.setContentView(layout);
            return dialog;
        }

        public LoadingDialog build() {
            return create();
        }
    }
}
