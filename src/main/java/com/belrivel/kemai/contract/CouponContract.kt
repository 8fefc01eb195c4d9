/*
 * Links three Model queries to three View callbacks: a coupon list by status and page, the coupons
 * available for a total price, and ticket info for a coupon ID. Each callback takes a nullable
 * result.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.mine.CouponResult
import com.belrivel.kemai.bean.mine.TicketResult
import com.belrivel.kemai.bean.mine.order.AvailableCouponResult

class CouponContract {

    interface View : BaseView {
        fun getAvailable(result: AvailableCouponResult?)
        fun getCouponList(result: CouponResult?)

        fun getTicketInfo(result: TicketResult?)
    }

    interface Model : BaseModel {
        fun getCouponList(status: String, page: String)

        fun getAvailableCoupons(totalPrice: String)

        fun getTicketInfo(couponID: String)
    }
}
