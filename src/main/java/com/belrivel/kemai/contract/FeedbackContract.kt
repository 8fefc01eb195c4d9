/*
 * Supports a feedback form: the Model loads reasons and guess items, uploads one picture per path,
 * and submits reason ID, note and pictures as strings. The View gets a callback for each result,
 * and onSubmitSuccess takes a nullable message.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.GuessResult
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.FeedbackReasonResult

class FeedbackContract {

    interface View : BaseView {
        fun onSubmitSuccess(msg: String?)
        fun onGetGuessFinish(result: GuessResult?)
        fun onGetReasonFinish(result: FeedbackReasonResult?)
        fun uploadSuccess(result: UploadResult?)
        fun uploadFailure(errorMsg: String)
    }

    interface Model : BaseModel {
        fun submitFeedback(reasonID: String, note: String, pictures: String)
        fun getFeedbackGuess()
        fun getFeedbackReason()
        fun uploadPicture(path: String)
        fun collectGoods(goodsID: String, isCollect: Boolean)
    }
}
