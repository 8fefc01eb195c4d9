/*
 * Redeems newcomer coupons and pages exclusive data. refreshIndex is passed to
 * redeemNewcomerTicker and comes back in onRedeemSuccess, so the View can tie each reply to the
 * item it concerns.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.bean.home.func.NExclusiveResult

class NewcomerContract {

    interface View : BaseView {
        fun onRedeemSuccess(refreshIndex: Int, result: BaseResult?)
        fun onExclusiveData(result: NExclusiveResult?)
    }

    interface Model : BaseModel {
        fun redeemNewcomerTicker(refreshIndex: Int, couponID: String)
        fun getExclusiveData(page: String)
    }
}
