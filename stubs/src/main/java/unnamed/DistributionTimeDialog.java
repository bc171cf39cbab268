package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lanbevio.meatclient.R;

/**
 * 代替底部弹出的 BottomSheetDialog：铺满屏幕的对话框，内容放在贴底的白底框（id design_bottom_sheet）里，
 * 框外的空白（id coordinator）点了按 setCancelable / setCanceledOnTouchOutside 关闭。
 */
public class DistributionTimeDialog extends Dialog {

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public DistributionTimeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(View view) {
        FrameLayout coordinator = new FrameLayout(getContext());
        coordinator.setId(R.id.coordinator);
        coordinator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable && canceledOnTouchOutside) {
                    cancel();
                }
            }
        });
        // Unlike BottomSheetDialog, this sheet has no bottom-sheet behaviour: it cannot be dragged
        // or swiped down to close, only closed by a tap on the space around it or by code.
        FrameLayout bottomSheet = new FrameLayout(getContext());
        bottomSheet.setId(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(Color.WHITE);
        // 点在框里的不算框外
        bottomSheet.setClickable(true);
        bottomSheet.addView(view);
        coordinator.addView(bottomSheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        super.setContentView(coordinator);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (cancel) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }
}
