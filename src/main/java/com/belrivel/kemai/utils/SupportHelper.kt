package com.belrivel.kemai.utils

import android.content.Context
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.EventBusUtils
import com.quavenia.im.chat.common.message.TextMessage
import com.quavenia.im.chat.manager.JXImManager
import com.quavenia.ui.JXUiHelper

/**
 * 在线客服
 *
 * 未读数和最新一条客服消息以 DefaultEvent("EVENT_UNREAD_COUNT", SupportMsg) 发出。
 */
object SupportHelper {

    /**
     * 打开客服会话：会话中的消息记为已读，随后发出新的未读数
     */
    fun launchSupport(context: Context) {
        JXImManager.Conversation.getInstance().markAllRead()
        JXUiHelper.getInstance().startChat(context)
        getUnreadCount()
    }

    fun sendSupportMsg(msg: SupportMsg) {
        EventBusUtils.sendEvent(DefaultEvent("EVENT_UNREAD_COUNT", msg))
    }

    /**
     * 查询未读数，结果以 EVENT_UNREAD_COUNT 事件发出
     */
    fun getUnreadCount() {
        val latest = latestMessage()
        sendSupportMsg(SupportMsg(JXImManager.Conversation.getInstance().allUnreadCount,
                latest?.content ?: "", latest?.date ?: System.currentTimeMillis()))
    }

    /**
     * 客服发来的最新一条文字消息
     */
    private fun latestMessage(): TextMessage? =
            JXImManager.Conversation.getInstance().messages.lastOrNull { it is TextMessage && it.isReceived } as TextMessage?

    /**
     * @param count   未读消息数
     * @param content 最新一条消息
     * @param date    最新一条消息的时间
     */
    class SupportMsg(val count: Int, val content: String, val date: Long)
}
