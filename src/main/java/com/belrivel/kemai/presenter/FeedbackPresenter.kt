/*
 * Drives a feedback screen: it loads reason options and a short guess list, uploads a picture,
 * submits feedback and toggles a goods favorite. Each request is built from mRetrofit's
 * ApiManifest service and scheduled with RxSchedulers().compose(). It is observed by a
 * BaseObserver that hands its disposable to addSubscribe. Upload is the only call that reports
 * failure through uploadFailure instead of onFailure.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers
import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.GuessResult
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.FeedbackReasonResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.FeedbackContract
import com.belrivel.kemai.utils.UserInfoUtils
import io.reactivex.disposables.Disposable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Retrofit

class FeedbackPresenter : BasePresenter<FeedbackContract.View>(), FeedbackContract.Model {
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Reasons are fetched without a token; the raw result, possibly null, goes to
     * onGetReasonFinish.
     */
    override fun getFeedbackReason() {
        mRetrofit.create(ApiManifest::class.java).feedbackReason
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<FeedbackReasonResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: FeedbackReasonResult?) {
                    view.onGetReasonFinish(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    /**
     * Uses the same getGuessList endpoint as GuessPresenter, but both arguments are fixed at "4"
     * and "1", so the caller cannot choose a page.
     */
    override fun getFeedbackGuess() {
        mRetrofit.create(ApiManifest::class.java).getGuessList("4","1")
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<GuessResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: GuessResult?) {
                    view.onGetGuessFinish(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    /**
     * Sends the three strings as given and adds no token, unlike the favorite calls below.
     */
    override fun submitFeedback(reasonID: String, note: String, pictures: String) {
        // This is the only observer in the file built with the view as a constructor argument; the
        // others use the no-argument constructor.
        mRetrofit.create(ApiManifest::class.java).submitFeedback(reasonID, note, pictures)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    // Only the message of the result reaches the view, and a null result gives
                    // onSubmitSuccess a null message.
                    view.onSubmitSuccess(result?.msg)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    override fun uploadPicture(path: String) {
        // An empty path is rejected with a fixed message through onFailure before any File or
        // request body is created, so no request is sent.
        if (path.isEmpty()){
            view.onFailure("文件路径获取失败")
            return
        }
        val file = File(path)
        // The file becomes a multipart part named "image" that carries its own file name. A
        // separate text/plain body with the value "goods" is sent alongside it.
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("image", file.name, requestFile)
        mRetrofit.create(ApiManifest::class.java).uploadPicture(RequestBody.create(MediaType.parse("text/plain"), "goods"),body)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<UploadResult>() {
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: UploadResult?) {
                    view.uploadSuccess(result)
                }

                // Upload failures go to uploadFailure rather than onFailure, so the view can tell
                // them apart from other errors.
                override fun onHandleError(code: Int, msg: String) {
                    view.uploadFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    override fun collectGoods(goodsID: String, isCollect: Boolean) {
        // True selects favoriteGoods and false selects unFavoriteGoods. Both observables share the
        // single observer below, so either outcome is shown through onTips with the result's
        // message.
        val observable = if (isCollect) {
            mRetrofit.create(ApiManifest::class.java).favoriteGoods(
                UserInfoUtils.getToken(), goodsID)
        } else {
            mRetrofit.create(ApiManifest::class.java).unFavoriteGoods(
                UserInfoUtils.getToken(),
                goodsID
            )
        }
        observable.compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult) {
                    view.onTips(result.msg)
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }
}
