/*
 * Reads the appcompat PopupWindow style attributes when it is built and makes overlapAnchor work
 * on devices below Lollipop. On those devices the flag is kept in needsAnchorOffset, and the
 * drop-down calls and the anchored update move the popup up by the anchor's height. On newer
 * devices the flag goes to PopupWindowCompat, and offsets pass through unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.widget.PopupWindowCompat;

/**
 * A {@link PopupWindow} that emulates overlapAnchor below Lollipop.
 */
public class CompatPopupWindow extends PopupWindow {

  /**
   * Computed once when the class loads; it decides between emulating the offset and using the
   * platform's overlap support.
   */
  private static final boolean BELOW_LOLLIPOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

  /**
   * Set only below Lollipop, and stays false when the style gives no overlapAnchor value.
   */
  private boolean needsAnchorOffset;

  public CompatPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAttrs(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TintTypedArray a =
        TintTypedArray.obtainStyledAttributes(
            context, attrs, R.styleable.PopupWindow, defStyleAttr, defStyleRes);
    // hasValue keeps the default when the attribute is absent, so setSupportOverlapAnchor is not
    // called at all.
    if (a.hasValue(R.styleable.PopupWindow_overlapAnchor)) {
      setSupportOverlapAnchor(a.getBoolean(R.styleable.PopupWindow_overlapAnchor, false));
    }
    setBackgroundDrawable(a.getDrawable(R.styleable.PopupWindow_android_popupBackground));
    // Recycling returns the array, so it must follow the last read.
    a.recycle();
  }

  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff) {
    // showAsDropDown places the popup under the anchor, so subtracting the anchor height moves it
    // to start at the anchor's top: with a 48 px anchor and yoff 10, the platform gets -38.
    super.showAsDropDown(
        anchor, xoff, BELOW_LOLLIPOP && needsAnchorOffset ? yoff - anchor.getHeight() : yoff);
  }

  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
    super.showAsDropDown(
        anchor,
        xoff,
        BELOW_LOLLIPOP && needsAnchorOffset ? yoff - anchor.getHeight() : yoff,
        gravity);
  }

  @Override
  public void update(View anchor, int x, int y, int width, int height) {
    super.update(
        anchor, x, BELOW_LOLLIPOP && needsAnchorOffset ? y - anchor.getHeight() : y, width, height);
  }

  private void setSupportOverlapAnchor(boolean overlapAnchor) {
    if (BELOW_LOLLIPOP) {
      this.needsAnchorOffset = overlapAnchor;
    } else {
      PopupWindowCompat.setOverlapAnchor(this, overlapAnchor);
    }
  }
}
