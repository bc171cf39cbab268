/*
 * Confirmation dialog without a title bar whose content NormalDialogBuilder builds in code: an
 * optional bold title, an optional grey message, and a row of up to two text buttons with equal
 * weight. Each part appears only when its text was set. A button's listener receives the dialog
 * and BUTTON_NEGATIVE or BUTTON_POSITIVE, in the same form as an AlertDialog listener. Clicking
 * never dismisses the dialog, so listeners must call dismiss on the dialog they receive.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 普通确认对话框：标题、内容和两个按钮。按钮点击后对话框不会自动关闭，由调用者 dismiss
 */
public class NormalDialog extends Dialog {

    public NormalDialog(Context context) {
        super(context);
        // The title feature must be requested before any content is set, which is why it happens
        // in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class NormalDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public NormalDialogBuilder(Context context) {
            this.context = context;
        }

        public NormalDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NormalDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public NormalDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public NormalDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public NormalDialog create() {
            // The dialog is created first so the button click handlers can hand it to the
            // listeners.
            NormalDialog dialog = new NormalDialog(context);
            int padding = DensityUtils.dp2px(context, 20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // At least 280dp wide, so short texts still give a wide dialog.
            root.setMinimumWidth(DensityUtils.dp2px(context, 280));
            // Only half padding at the bottom, since the buttons carry their own 12dp vertical
            // padding.
            root.setPadding(padding, padding, padding, padding / 2);
            if (title != null) {
                TextView titleView = text(title, 17, Color.BLACK);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(titleView);
            }
            if (message != null) {
                TextView messageView = text(message, 15, 0xFF666666);
                messageView.setPadding(0, padding / 2, 0, 0);
                root.addView(messageView);
            }
            // A LinearLayout is horizontal by default, so the buttons sit side by side.
            LinearLayout buttons = new LinearLayout(context);
            buttons.setPadding(0, padding / 2, 0, 0);
            // 取消在左，确定在右
            addButton(buttons, dialog, negativeText, 0xFF666666, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, dialog, positiveText, 0xFF28BE9C, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Shared factory for centered text at the given sp size and color.
         */
        private TextView text(String text, int sizeSp, int color) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(sizeSp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        private void addButton(LinearLayout buttons, final NormalDialog dialog, String text, int color,
                               final DialogInterface.OnClickListener listener, final int which) {
            // A button with no text is skipped. If only one button remains, its weight gives it
            // the full row width.
            if (text == null) {
                return;
            }
            TextView button = text(text, 16, color);
            int padding = DensityUtils.dp2px(context, 12);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // A button set with a null listener still shows but does nothing when
                        // tapped.
                        listener.onClick(dialog, which);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly between the buttons that are present.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
