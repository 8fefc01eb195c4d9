/*
 * Declares the refund and exchange screen as two interfaces: Model holds the requests, all
 * returning nothing, and View holds the callbacks through which outcomes arrive. Every View
 * callback but uploadFailure takes a nullable result, so implementers must handle null.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import cc.runa.rsupport.network.BaseResult

import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.CompanyResult
import com.belrivel.kemai.bean.mine.order.refund.RefundDetailResult
import com.belrivel.kemai.bean.mine.order.refund.RefundInitiateResult
import com.belrivel.kemai.bean.mine.order.refund.RefundResult

/**
 * Holds no state of its own; it only groups the two interfaces under one name.
 */
class RefundContract {
    interface View : BaseView {
        /** 退款列表获取成功 */
        fun getRefundList(result: RefundResult?)

        /** 退款详情获取成功 */
        fun getDetailFinish(result: RefundDetailResult?)

        /** 获取物流公司列表成功 */
        fun getCompanyFinish(result: CompanyResult?)

        /** 申请退款或换货成功 */
        fun onApplySuccess(result: BaseResult?)

        /** 申请退款图片上传成功 */
        fun uploadSuccess(result: UploadResult?)

        /** 申请退款图片上传失败 */
        fun uploadFailure(errorMsg: String)

        /** 退款或换货行为确认成功 */
        fun onConfirmSuccess(result: BaseResult?)

        /** 发起退款请求成功 */
        fun initiateSuccess(result: RefundInitiateResult?)

        /** 撤回退款或换货请求成功 */
        fun onRevokeSuccess(result: BaseResult?)
    }

    /**
     * All arguments, page and amount included, are strings, so number formatting is left to the
     * caller. The documented type codes run 0 refund, 1 exchange for applyRefund but 0 exchange, 1
     * refund for confirmRefund, so a type value cannot be forwarded from one call to the other
     * unchanged.
     */
    interface Model : BaseModel {
        /** 获取退款列表 */
        fun getRefundList(page: String)

        /** 获取退款详情 */
        fun getRefundDetail(goodsID: String)

        /** 获取物流公司 */
        fun getCompanyList()

        /** 申请售后退款或换货 */
        fun applyRefund(
            goodsID: String,  // 商品ID
            type: String,     // 0、售后退款 1、换货
            isReceived: String,   // 0、收货 1、未收货
            amount: String,
            note: String,
            certificate: String
        )

        /** 上传凭证 */
        fun uploadPicture(path: String)

        /** 退款或换货行为确认
         * @param type  0、换货 1、售后退款
         */
        fun confirmRefund(
            goodsID: String,
            type: String,
            takeID: String?,  // 物流信息类型 0、退货物流信息 1、换货物流信息
            name: String?,
            code: String?,
            number: String?
        )

        /** 发起退款申请 */
        fun initiateRefund(goodsID: String)

        /** 撤回退款或换货请求 */
        fun revokeRefund(goodsID: String)

        /** 取消收藏或收藏 */
        fun collectGoods(goodsID: String, isCollect: Boolean)
    }
}
