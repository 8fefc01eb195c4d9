/*
 * Declares four argument-free Model loads, for state check, area, discount and goods, each matched
 * by a View callback that takes a nullable result. It also declares collectGoods, which has no
 * View reply.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.MysteryAreaResult
import com.belrivel.kemai.bean.MysteryCheckResult
import com.belrivel.kemai.bean.MysteryDiscountResult
import com.belrivel.kemai.bean.MysteryGoodsResult

class MysteryContract {

    interface View : BaseView {
        fun onCheckFinish(result: MysteryCheckResult?)
        fun onGetAreaFinish(result: MysteryAreaResult?)
        fun onGetDiscountFinish(result: MysteryDiscountResult?)
        fun onGetGoodsFinish(result: MysteryGoodsResult?)
    }

    interface Model : BaseModel {
        fun checkMysteryState()
        fun getMysteryArea()
        fun getMysteryDiscount()
        fun getMysteryGoods()
        fun collectGoods(goodsID: String, isCollect: Boolean)
    }
}
