/*
 * Manages the user's orders: list by keyword, status and page, load detail, cancel, delete or
 * confirm by order ID, and fetch Alipay or WeChat Pay info. Cancel, delete and confirm report
 * success with no payload, and collectGoods and addCart have no View callback here.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.MyOrderResult
import com.belrivel.kemai.bean.mine.order.OrderDetailResult
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity

class MyOrderContract {

    interface View : BaseView {
        fun getOrderList(result: MyOrderResult?)
        fun getDetailSuccess(result: OrderDetailResult?)

        fun cancelSuccess()
        fun deleteSuccess()
        fun confirmSuccess()

        fun getAliPayInfo(result: AlipayInfoEntity?)
        fun getWxPayInfo(result: WxPayInfoEntity?)
    }

    interface Model : BaseModel {
        fun getOrderList(keyword: String, status: String, page: String)
        fun getOrderDetail(orderID: String)

        fun orderCancel(orderID: String)
        fun orderDelete(orderID: String)
        fun orderConfirm(orderID: String)

        fun collectGoods(goodsID: String, isCollect: Boolean)
        fun addCart(goodsID: String, propertyID: String)

        /**
         * Alipay and WeChat Pay info are fetched by separate calls keyed only by order ID, and
         * each has its own View callback.
         */
        fun getAliPayInfo(orderID: String)

        fun getWxPayInfo(orderID: String)


    }
}
