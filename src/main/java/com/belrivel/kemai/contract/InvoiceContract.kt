/*
 * Saves and loads invoice details. saveInvoice takes eight strings in a fixed order, and
 * onSaveSuccess receives the invoice type alongside the nullable result.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.home.InvoiceInfoResult
import com.belrivel.kemai.bean.home.SaveInvoiceResult

class InvoiceContract {

    interface View : BaseView {
        fun onSaveSuccess(result: SaveInvoiceResult?, invoiceType: String)
        fun onGetInvoice(result: InvoiceInfoResult?)
    }

    interface Model : BaseModel {
        fun saveInvoice(
            type: String,
            rise: String,
            name: String,
            phone: String,
            mail: String,
            taxes: String,
            bank: String,
            account: String
        )

        /**
         * Invoice info is looked up by rise, the same value passed to saveInvoice.
         */
        fun getInvoiceInfo(rise: String)
    }
}
