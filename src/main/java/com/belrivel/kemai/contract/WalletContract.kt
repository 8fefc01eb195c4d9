/*
 * Declares the wallet screen's contract: Model fetches wallet records by page, applies for
 * withdrawal and creates WeChat Pay or Alipay orders, and View receives each outcome as a nullable
 * result.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import cc.runa.rsupport.network.BaseResult

import com.belrivel.kemai.bean.WalletResult
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity

class WalletContract {
    interface View : BaseView {
        /** 我的钱包信息获取成功 */
        fun getWalletFinish(result: WalletResult?)

        /** 申请提现成功 */
        fun onApplySuccess(result: BaseResult?)

        /** 生成微信支付订单成功 */
        fun getWxPayInfo(result: WxPayInfoEntity?)

        /** 生成支付宝支付订单成功 */
        fun getAliPayInfo(result: AlipayInfoEntity?)
    }

    /**
     * Amounts and the page number are strings, so any numeric checks fall to the caller or the
     * code behind this interface.
     */
    interface Model : BaseModel {

        /**
         * 获取钱包明细
         * @param page 页码
         */
        fun getWalletRecord(page: String)

        /** 申请提现 */
        fun applyWithdraw(price: String, channel: String, accountPhone: String, accountName: String)

        /** 生成微信支付订单 */
        fun getWxPayInfo(price: String)

        /** 生成支付宝支付订单 */
        fun getAliPayInfo(price: String)

    }
}
