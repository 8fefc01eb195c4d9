package cc.runa.rsupport.utils;

import cc.runa.rsupport.bean.DefaultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件分发
 */
public class EventBusUtils {

    public static void sendEvent(DefaultEvent<?> event) {
        EventBus.getDefault().post(event);
    }
}
