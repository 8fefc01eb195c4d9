/*
 * Groups cart operations: the Model lists, adds, updates, deletes and collects, while the View
 * gets the cart list plus BaseResult replies for delete and collect. cartAdd and cartUpdate have
 * no dedicated View callback in this contract.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.bean.goods.cart.CartResult

class CartContract {

    interface View : BaseView {
        fun getCartList(result: CartResult?)

        fun deleteResult(result: BaseResult?)

        fun collectResult(result: BaseResult?)
    }

    interface Model : BaseModel {
        fun getCartList()

        fun cartAdd(goodsID: String?)

        fun cartUpdate(cartID: String?, num: String)

        fun cartDelete(cartID: String?)

        fun collectGoods(goodsID: String, isCollect: Boolean)
    }
}
