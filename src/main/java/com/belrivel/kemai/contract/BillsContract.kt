/*
 * Declares a View with a bills callback and a no-argument delete notice, and a Model that pages
 * bills by type, adds to cart and deletes an order, all taking string arguments.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.member.BillsResult

class BillsContract {

    interface View : BaseView {
        fun onGetBills(result: BillsResult?)

        fun deleteSuccess()
    }

    interface Model : BaseModel {
        fun getBills(type: String, page: String)

        fun addCart(goodsID: String, propertyID: String)

        fun orderDelete(orderID: String)
    }
}
