package q.rorbin.badgeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 代替 BadgeView 的 QBadgeView：在目标视图上画一个带数字的圆角标。角标放在目标父布局的浮层（overlay）里，
 * 不改动布局，随目标的位置重画。
 */
public class QBadgeView extends View implements Badge {

    private final float density;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();
    private final Rect badgeRect = new Rect();
    private final RectF badgeRectF = new RectF();
    private View target;
    private int number;
    private boolean exact;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private ValueAnimator hideAnimator;

    private final OnLayoutChangeListener relayout = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            place();
        }
    };

    public QBadgeView(Context context) {
        this(context, null);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        offsetX = offsetY = density;
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (target != null) {
            target.removeOnLayoutChangeListener(relayout);
            ((View) target.getParent()).removeOnLayoutChangeListener(relayout);
            ((ViewGroup) target.getParent()).getOverlay().remove(this);
        }
        ViewGroup parent = (ViewGroup) targetView.getParent();
        target = targetView;
        // The badge is added to the parent's overlay in this stub and the target keeps its place
        // in the layout, unlike BadgeView, which takes the target out of its parent and puts a new
        // container holding both the target and the badge in its place.
        parent.getOverlay().add(this);
        // 不画自身的布局在软件绘制时连浮层一起跳过
        parent.setWillNotDraw(false);
        targetView.addOnLayoutChangeListener(relayout);
        parent.addOnLayoutChangeListener(relayout);
        place();
        return this;
    }

    /** 浮层里的视图不参与布局：铺满目标的父布局，在目标所在处画角标 */
    private void place() {
        View parent = (View) target.getParent();
        layout(0, 0, parent.getWidth(), parent.getHeight());
        invalidate();
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        if (hideAnimator != null) {
            ValueAnimator running = hideAnimator;
            hideAnimator = null;
            running.cancel();
            setAlpha(1f);
        }
        number = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public Badge setExactMode(boolean isExact) {
        exact = isExact;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        if (!animate || number == 0) {
            setBadgeNumber(0);
            return;
        }
        // hide(true) fades the whole badge out over 200 ms in this stub, unlike BadgeView, which
        // plays an animation that breaks the badge apart.
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 淡出途中又设了数字时 hideAnimator 已换掉，不再清零
                if (hideAnimator == animator) {
                    setBadgeNumber(0);
                }
            }
        });
        hideAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null || number == 0 || target.getVisibility() != VISIBLE) {
            return;
        }
        String text = number < 0 ? "" : !exact && number > 99 ? "99+" : String.valueOf(number);
        float textHeight = textPaint.descent() - textPaint.ascent();
        int height = (int) (number < 0 ? 8 * density : textHeight + 4 * density);
        int width = (int) Math.max(height, textPaint.measureText(text) + 10 * density);
        targetRect.set((int) target.getX(), (int) target.getY(),
                (int) target.getX() + target.getWidth(), (int) target.getY() + target.getHeight());
        Gravity.apply(gravity, width, height, targetRect, (int) offsetX, (int) offsetY, badgeRect, getLayoutDirection());
        badgeRectF.set(badgeRect);
        canvas.drawRoundRect(badgeRectF, height / 2f, height / 2f, backgroundPaint);
        canvas.drawText(text, badgeRectF.centerX(), badgeRectF.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
