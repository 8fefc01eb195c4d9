/*
 * Pages the message list: getMsgList takes a page string and onGetMsgList receives the nullable
 * MessageResult.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.mine.MessageResult

class MessageContract {

    interface View : BaseView {
        fun onGetMsgList(result: MessageResult?)
    }

    interface Model : BaseModel {
        fun getMsgList(page: String)
    }
}
