/*
 * Handles the payment code: cache a code, then set or reset the code by passing the cached value
 * and a password, with reset also taking a phone. Balance payment uses a password and number, and
 * onBalancePay reports failure through a flag plus an optional message.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView

class PaymentContract {

    interface View : BaseView {
        fun cacheCodeSuccess(code: String)
        fun setCodeSuccess(msg: String)
        fun setCodeFailure(msg: String)

        fun onBalancePay(isFailure: Boolean, msg: String?)
    }

    interface Model : BaseModel {
        fun cachePaymentCode(code: String)
        fun setPaymentCode(cachePwd: String, password: String)
        fun resetPaymentCode(cachePwd: String, password: String, phone: String)

        fun balancePayment(password: String, number: String)
    }
}
