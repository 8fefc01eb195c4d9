/*
 * Sets and reads interests: setInterest takes one nullable string of IDs, and setSuccess takes a
 * non-null BaseResult, unlike the nullable one in getSuccess.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.bean.mine.InterestResult

class InterestContract {

    interface View : BaseView {
        fun setSuccess(result: BaseResult)

        fun getSuccess(result: InterestResult?)
    }

    interface Model : BaseModel {
        fun setInterest(ids: String?)

        fun getInterest()
    }
}
