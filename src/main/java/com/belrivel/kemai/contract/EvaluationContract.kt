/*
 * Covers reviewing an order: the Model fetches the order detail, uploads pictures or videos one
 * path at a time, then posts a list of EvaluationParam. Upload outcomes return through separate
 * success and failure callbacks.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.order.EvaluationParam
import com.belrivel.kemai.bean.mine.order.OrderDetailResult

class EvaluationContract {

    interface View : BaseView {
        fun getDetailSuccess(result: OrderDetailResult?)
        /**
         * optIndex and isVideo let the View match a reply to the upload call that started it,
         * since picture and video uploads share these two callbacks.
         */
        fun uploadSuccess(optIndex: Int, result: UploadResult?, isVideo: Boolean)
        fun uploadFailure(optIndex: Int, errorMsg: String, isVideo: Boolean)
        fun onReleaseSuccess(msg: String)
    }

    interface Model : BaseModel {
        fun getOrderDetail(orderID: String)
        fun uploadPicture(optIndex: Int, path: String)
        fun uploadVideo(optIndex: Int, path: String)
        fun postReview(data: List<EvaluationParam>)
        fun collectGoods(goodsID: String, isCollect: Boolean)
    }
}
