package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.TintInfo;

/**
 * Stand-in for AppCompat's tintDrawable(Drawable, TintInfo, int[]) (AppCompatDrawableManager), which
 * is package-private and cannot be called from here: tints a drawable for the given view state
 * through a colour filter built by the public AppCompatDrawableManager.
 */
public class TintApplier {

    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        if (tint.mHasTintList || tint.mHasTintMode) {
            int color = tint.mHasTintList && tint.mTintList != null
                    ? tint.mTintList.getColorForState(state, Color.TRANSPARENT) : Color.TRANSPARENT;
            PorterDuff.Mode mode = tint.mHasTintMode && tint.mTintMode != null ? tint.mTintMode : PorterDuff.Mode.SRC_IN;
            drawable.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color, mode));
        } else {
            drawable.clearColorFilter();
        }
        drawable.invalidateSelf();
    }
}
