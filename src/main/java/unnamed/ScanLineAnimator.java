/*
 * Starts an endless animation that slides a scan line down its parent view.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 扫描线在取景框里从上到下反复移动
 */
public class ScanLineAnimator {

    public static void start(ImageView lineView) {
        // Y runs from 0 to 0.9 of the parent's height while x stays put. In a 500 px frame the
        // line travels 450 px in 3 s, then jumps back to the top.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(3000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        lineView.startAnimation(animation);
    }
}
