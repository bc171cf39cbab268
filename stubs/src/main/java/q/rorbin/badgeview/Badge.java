package q.rorbin.badgeview;

import android.view.View;

/**
 * 代替 BadgeView 的 Badge 接口（只含本项目调用的方法），QBadgeView 实现它。
 */
public interface Badge {

    /** 把角标画在 targetView 上 */
    Badge bindTarget(View targetView);

    /** 0 不显示，负数只显示一个圆点 */
    Badge setBadgeNumber(int badgeNumber);

    /** false 时大于 99 显示 “99+”，true 时显示实际数字 */
    Badge setExactMode(boolean isExact);

    /** 角标在目标视图内的位置，Gravity 常量的组合 */
    Badge setBadgeGravity(int gravity);

    Badge setBadgeBackgroundColor(int color);

    /** 角标离目标视图边缘的距离 */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    /** 隐藏角标（数字清零），animate 为 true 时淡出 */
    void hide(boolean animate);
}
