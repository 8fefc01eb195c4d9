/*
 * Declares the WeChat binding screen's contract: Model checks, binds and unbinds with no return
 * value, and View gets the check result or a bind or unbind notice carrying an isReset flag.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView

import com.belrivel.kemai.bean.mine.BindWechatResult

class RelatedContract {
    interface View : BaseView {
        /** 检查微信绑定的状态成功 */
        fun onCheckFinish(result: BindWechatResult?)

        /** 绑定微信成功 */
        fun onBindSuccess(isReset: Boolean)

        /** 解绑微信成功 */
        fun onUnbindSuccess(isReset: Boolean)
    }

    interface Model : BaseModel {
        /** 检查微信绑定状态 */
        fun checkWechatIsBound()

        /** 绑定微信 */
        fun bindWechat(unionID: String, openID: String)

        /** 解绑微信 */
        fun unbindWechat()
    }
}
