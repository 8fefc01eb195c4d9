/*
 * Loads puzzle info and fills a prize address for an order, using the same fillPrizeAddress
 * signature and message-only onFillSuccess callback as LotteryContract.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.home.PuzzleResult

class PuzzleContract {

    interface View : BaseView {
        fun onGetInfoSuccess(result: PuzzleResult?)

        fun onFillSuccess(msg: String)
    }

    interface Model : BaseModel {
        fun getPuzzleInfo()

        fun fillPrizeAddress(orderID: String, addressID: String)
    }
}
