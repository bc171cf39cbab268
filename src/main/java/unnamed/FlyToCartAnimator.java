/*
 * Plays an add-to-cart effect: a new ImageView showing the product picture is added on top of the
 * window's decor view, sized like the source view, then moved along a quadratic curve to the cart
 * view while it shrinks and fades, and removed at the end. The public entry points differ only in
 * how the copy gets its image, loaded from a URL or taken from an existing Drawable. All of them
 * go through fly, which reads both views' window positions and sizes at call time, so both views
 * must already be laid out.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 加入购物车动画：在页面最上层放一张商品图的复制品，从商品图的位置沿曲线飞到购物车并缩小，结束后移除。
 * 只是动画，不改动购物车
 */
public class FlyToCartAnimator {
    /**
     * Length of the flight in milliseconds.
     */
    private static final long DURATION = 600;

    /**
     * 复制品从 from（商品图）的位置飞到 target（购物车）
     */
    public void startFlyAnimation(Activity activity, String imageUrl, View target, View from) {
        ImageView flyView = new ImageView(activity);
        SimpleImageLoader.load(activity, imageUrl, flyView);
        fly(activity, flyView, target, from);
    }

    /**
     * 列表里的商品图，同 startFlyAnimation：复制品盖在商品图上，以它的中心为起点
     */
    public void startFlyFromCenter(Activity activity, String imageUrl, View target, ImageView from) {
        startFlyAnimation(activity, imageUrl, target, from);
    }

    /**
     * 已经显示出来的图片直接用它的 Drawable
     */
    public void startAnimation(Activity activity, Drawable drawable, View target, ImageView from) {
        ImageView flyView = new ImageView(activity);
        flyView.setImageDrawable(drawable);
        fly(activity, flyView, target, from);
    }

    private void fly(Activity activity, final ImageView flyView, View target, View from) {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int[] start = new int[2];
        int[] end = new int[2];
        from.getLocationInWindow(start);
        target.getLocationInWindow(end);
        int width = from.getWidth();
        int height = from.getHeight();
        flyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The copy takes the source view's size. If from has not been laid out yet, its width and
        // height are 0.
        decorView.addView(flyView, new FrameLayout.LayoutParams(width, height));

        // 起点是商品图的位置，终点让复制品的中心落在购物车中心；控制点在终点正上方、与起点同高
        final float startX = start[0];
        final float startY = start[1];
        // Centers the copy over the cart. For example, a 100px copy over a 40px cart at x=500 ends
        // at 500 + (40-100)/2 = 470.
        final float endX = end[0] + (target.getWidth() - width) / 2f;
        final float endY = end[1] + (target.getHeight() - height) / 2f;
        final float controlX = endX;
        // With the control point at the end x and the start y, the copy sets off sideways and
        // drops onto the cart, tracing an arc rather than a straight line.
        final float controlY = startY;
        flyView.setX(startX);
        flyView.setY(startY);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Accelerating timing makes the copy start slowly and speed up into the cart.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1f - t;
                // 二次贝塞尔曲线
                flyView.setX(u * u * startX + 2 * u * t * controlX + t * t * endX);
                flyView.setY(u * u * startY + 2 * u * t * controlY + t * t * endY);
                // As t runs from 0 to 1, scale goes from 1 to 0.1 and alpha from 1 to 0.5. At
                // t=0.5 the copy is drawn at 0.55 scale and 0.75 alpha.
                float scale = 1f - 0.9f * t;
                flyView.setScaleX(scale);
                flyView.setScaleY(scale);
                flyView.setAlpha(1f - 0.5f * t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy when the animation ends keeps the decor view from collecting
                // leftover image views.
                decorView.removeView(flyView);
            }
        });
        animator.start();
    }
}
