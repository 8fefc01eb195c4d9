/*
 * Declares the sign-in screen's contract: Model asks for sign-in info, signs in for today or
 * reissues a given day, and View receives the info, a failure message, or one shared callback for
 * both sign paths.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView

import com.belrivel.kemai.bean.home.SignInfoResult

class SignContract {
    interface View : BaseView {
        /** 获取签到信息成功 */
        fun onGetInfoSuccess(result: SignInfoResult?)

        /** 获取签到信息失败 */
        fun onGetInfoFail(msg: String?)

        /**
         * 签到成功或补签成功
         *
         * @param day 补签成功后剩余可补签次数
         * @param fromSign true：今天签到成功  false：补签成功
         */
        fun onReissueOrSign(day: Int, fromSign: Boolean)
    }

    interface Model : BaseModel {
        /** 查询签到信息 */
        fun getSignInfo()

        /** 补签 */
        fun reissue(day: Int)

        /** 今日签到 */
        fun signIn()
    }
}
