/*
 * Covers checkout: confirm an order, submit it, fetch Alipay or WeChat Pay info, view logistics
 * and collect goods. confirmOrder has two overloads, one for a single goods with price, quantity
 * and property, and one for a cart ID; both match the OrderResult type of confirmSuccess.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.LogisticsResult
import com.belrivel.kemai.bean.mine.order.OrderResult
import com.belrivel.kemai.bean.mine.order.OrderSubmitResult
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity

class OrderContract {

    interface View : BaseView {
        fun confirmSuccess(result: OrderResult?)
        fun submitSuccess(result: OrderSubmitResult?)
        fun viewLogistics(result: LogisticsResult?)

        fun getAliPayInfo(result: AlipayInfoEntity?)
        fun getWxPayInfo(result: WxPayInfoEntity?)
    }

    interface Model : BaseModel {
        fun confirmOrder(price: String?, num: String?, goodsID: String?, addressID: String?, propertyID: String?)
        /**
         * Cart overload: takes only a cart ID and an address ID, both nullable.
         */
        fun confirmOrder(cartID: String?, addressID: String?)

        /**
         * Takes twenty-one strings in a fixed order. Because they all share one type, swapped
         * arguments still compile, so named arguments at call sites keep them straight.
         */
        fun submitOrder(
            userID: String,
            addressID: String,
            channel: String,
            orderType: String,
            goodsType: String,
            redEnvelopeID: String,
            couponID: String,
            originType: String,
            payType: String,
            productID: String,
            propertyID: String,
            quantity: String,
            deliveryType: String,
            pickUpID: String,
            message: String,
            deduction: String,
            points: String,
            invoice: String,
            storeTag: String,
            discount: String,
            discount_price: String

        )

        fun viewLogistics(orderID: String)
        fun collectGoods(goodsID: String, isCollect: Boolean)

        fun getAliPayInfo(orderID: String)
        fun getWxPayInfo(orderID: String)
    }
}
