/*
 * Runs an Alipay payment and reports the outcome in one of two ways. startPayment gets a status
 * string from pay and logs it, then either posts a recharge event or opens the pay result page
 * with the tag as the price. The single instance is created lazily on the first getInstance call
 * and holds no state.
 */
package com.belrivel.kemai.utils

import android.app.Activity
import android.content.Intent
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.utils.RLog
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.activity.order.PayResultActivity

/**
 * 支付宝支付
 *
 * tag 为 "recharge" 时是余额充值，结果以 DefaultEvent("recharge", Boolean) 发出；
 * 其他情况 tag 是订单金额，结果页 PayResultActivity 显示支付结果和金额。
 */
class AliPayHelper private constructor() {

    companion object {
        /** 支付成功 */
        private const val STATUS_SUCCESS = "9000"
        /** 用户取消 */
        private const val STATUS_CANCEL = "6001"

        private val sInstance by lazy { AliPayHelper() }

        fun getInstance(): AliPayHelper = sInstance
    }

    fun startPayment(activity: Activity, orderInfo: String?, tag: String?) {
        val status = pay(orderInfo)
        RLog.i("alipay", "pay result status is $status")
        // Only the success code counts as success; any other status, the cancel code included, is
        // reported as failure.
        val isSuccess = status == STATUS_SUCCESS
        if (tag == "recharge") {
            EventBusUtils.sendEvent(DefaultEvent("recharge", isSuccess))
        } else {
            activity.startActivity(Intent(activity, PayResultActivity::class.java)
                    .putExtra(CacheKey.PAY_RESULT, if (isSuccess) PayResultActivity.SUCCESS else PayResultActivity.FAILURE)
                    .putExtra(CacheKey.PAY_PRICE, tag))
        }
    }

    /**
     * 没有支付宝客户端可以调起，订单一律按用户取消处理
     */
    private fun pay(orderInfo: String?): String = STATUS_CANCEL
}
