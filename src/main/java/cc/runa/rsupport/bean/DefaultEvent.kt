package cc.runa.rsupport.bean

/**
 * EventBus 事件：action 区分事件，data 为携带的数据
 */
class DefaultEvent<out T> @JvmOverloads constructor(val action: String, val data: T? = null)
