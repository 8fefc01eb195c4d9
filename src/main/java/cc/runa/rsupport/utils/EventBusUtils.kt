/*
 * Posts a DefaultEvent on the default EventBus. It reaches the onReceiveEvent of every registered
 * BaseActivity and BaseRxFragment.
 */
package cc.runa.rsupport.utils

import cc.runa.rsupport.bean.DefaultEvent
import org.greenrobot.eventbus.EventBus

/**
 * 事件分发
 */
object EventBusUtils {

    @JvmStatic
    fun sendEvent(event: DefaultEvent<Any?>) {
        EventBus.getDefault().post(event)
    }
}
