/*
 * Scales and fades each page linearly with its distance from the centre, capped at one page:
 * position 0 is full size and opaque, ±0.5 gives scale 0.9 and alpha 0.75, and ±1 or beyond gives
 * 0.8 and 0.5.
 */
package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 卡片式 ViewPager：中间一页原样显示，两侧的卡片缩小并变淡
 */
public class CardPageTransformer implements ViewPager.PageTransformer {
    private static final float SCALE_STEP = 0.2f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - SCALE_STEP * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
