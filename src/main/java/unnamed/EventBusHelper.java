/*
 * Static wrappers over the default EventBus, so posting and subscribing code share one bus.
 * register skips objects that are already registered.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件总线的静态入口，全部走 EventBus.getDefault()，发送方和订阅方用的是同一条总线。
 */
public class EventBusHelper {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    // 同一个对象只注册一次（页面的视图重建时会再次调用）
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
