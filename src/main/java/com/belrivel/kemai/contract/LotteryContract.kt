/*
 * Covers a lottery flow: load info, start a draw with an ID and time, page records by status, then
 * fill an address for a prize order, load its detail or confirm it. Each Model call has a View
 * callback, but fill and confirm report only a message or nothing rather than a result object.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.home.LotteryResult
import com.belrivel.kemai.bean.home.lottery.LotteryDetailResult
import com.belrivel.kemai.bean.home.lottery.LotteryPrizeResult
import com.belrivel.kemai.bean.home.lottery.LotteryRecordResult

class LotteryContract {

    interface View : BaseView {
        fun onLotteryInfo(result: LotteryResult?)
        fun onLotterySuccess(result: LotteryPrizeResult?)
        fun onCheckSuccess(result: LotteryRecordResult?)

        fun onGetDetailFinish(result: LotteryDetailResult?)
        fun onFillSuccess(msg: String)
        fun onConfirmSuccess()
    }

    interface Model : BaseModel {
        fun getLotteryInfo()

        fun startLottery(id: String, time: String)

        fun checkLotteryRecord(status: String, page: String)

        fun fillPrizeAddress(orderID: String, addressID: String)
        fun getPrizeDetail(orderID: String)
        fun orderConfirm(orderID: String)
    }
}
