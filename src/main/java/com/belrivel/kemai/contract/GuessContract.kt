/*
 * Defines a paged guess list: the Model loads by page string and can collect goods, while the View
 * receives the nullable GuessResult.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.GuessResult

class GuessContract {

    interface View : BaseView {
        fun getGuessList(result: GuessResult?)
    }

    interface Model : BaseModel {
        fun getGuessList(page: String)

        fun collectGoods(goodsID: String, isCollect: Boolean)
    }
}
