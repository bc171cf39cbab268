package com.zyp.mylibrary.widget.loding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 代替 mylibrary 的 QMUILoadingView：12 条由深到浅的短线围成一圈，一格一格转动的加载图标。
 */
public class QMUILoadingView extends View {

    private static final int LINE_COUNT = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private int step;
    private ValueAnimator animator;

    public QMUILoadingView(Context context) {
        this(context, null);
    }

    public QMUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = (int) (32 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** 图标边长（像素） */
    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofInt(0, LINE_COUNT - 1);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                step = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int alpha = paint.getAlpha();
        float center = size / 2f;
        paint.setStrokeWidth(size / 12f);
        canvas.save();
        canvas.translate(center, center);
        canvas.rotate(step * 360f / LINE_COUNT);
        for (int i = 0; i < LINE_COUNT; i++) {
            // 第 0 条最深，往后逐条变浅
            paint.setAlpha(alpha * (LINE_COUNT - i) / LINE_COUNT);
            canvas.drawLine(0, -center * 0.5f, 0, -center * 0.9f, paint);
            canvas.rotate(-360f / LINE_COUNT);
        }
        canvas.restore();
        paint.setAlpha(alpha);
    }
}
