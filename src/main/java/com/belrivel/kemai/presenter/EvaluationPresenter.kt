/*
 * Drives the order evaluation screen. It loads the order detail, uploads the photos and videos the
 * user attaches, submits the reviews, and favorites or unfavorites a goods item. Each request
 * creates an ApiManifest proxy from the inherited mRetrofit, applies the RxSchedulers transformer,
 * and is consumed by an inline BaseObserver whose onHandlePrepare passes its Disposable to
 * addSubscribe. Results and errors reach the user only through the EvaluationContract.View
 * returned by getView(). A video first goes through FileUtil compression, and startUpload then
 * sends either the compressed file or the original.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.google.gson.Gson
import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.order.EvaluationParam
import com.belrivel.kemai.bean.mine.order.OrderDetailResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.EvaluationContract
import com.belrivel.kemai.utils.FileUtil
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Retrofit

class EvaluationPresenter: BasePresenter<EvaluationContract.View>(), EvaluationContract.Model {

    /**
     * Supplies a Retrofit built by RetrofitFactory for the configured base URL. The request
     * methods below call the inherited mRetrofit and do not call this method again.
     */
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Fetches one order by id with the current user token. Success forwards the OrderDetailResult
     * to getDetailSuccess unchanged, even when it is null, and an error passes only its message to
     * onFailure, so the code is dropped.
     */
    override fun getOrderDetail(orderID: String) {
        mRetrofit.create(ApiManifest::class.java).getOrderDetail(UserInfoUtils.getToken(), orderID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<OrderDetailResult>(getView()) {

                    // Hands the subscription to addSubscribe before any data arrives; every
                    // observer in this class takes this same step.
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: OrderDetailResult?) {
                        getView().getDetailSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * Uploads one picture as a multipart request. optIndex is echoed back so the view can tell
     * which slot finished, and the false flag marks the result as a picture, while startUpload
     * passes true for videos.
     */
    override fun uploadPicture(optIndex: Int, path: String) {
        // An empty path stops here with an error message, and no request is made.
        if (path.isEmpty()) {
            getView().onFailure("文件路径获取失败")
            return
        }
        val file = File(path)
        // The whole file is wrapped as multipart/form-data and sent under the form field "image"
        // with its own file name, so /sdcard/a.jpg goes out as image with the name a.jpg.
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("image", file.name, body)
        // A plain-text part holding "goods", built by convert2Body, is sent alongside the image
        // part.
        mRetrofit.create(ApiManifest::class.java).uploadPicture(convert2Body("goods"), part)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<UploadResult>() {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: UploadResult?) {
                        getView().uploadSuccess(optIndex, result, false)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        getView().uploadFailure(optIndex, msg, false)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * Compresses the video before uploading it. Both the compressed result and the fallback end in
     * startUpload, so the view hears back through uploadSuccess or uploadFailure with the video
     * flag set.
     */
    override fun uploadVideo(optIndex: Int, path: String) {
        if (path.isEmpty()) {
            getView().onFailure("文件路径获取失败")
            return
        }

        // Upload the original file if compression fails
        FileUtil.compressVideo(KMApplication.getInstance(), path, object : FileUtil.CompressListener{
            override fun onTaskFinish(file: File?) {
                // If a task finishes with a null file, it is reported as a failure with an empty
                // message and no upload is made.
                if (file != null) {
                    startUpload(optIndex, file)
                } else {
                    getView().onFailure("")
                }
            }

            // Only single-file completion and errors are acted on; the batch, start and progress
            // callbacks do nothing.
            override fun onTasksFinish(files: ArrayList<File>?) {

            }

            override fun onTaskStart() {

            }

            override fun onTaskProgress(progress: Int) {

            }

            override fun onTaskError(errorMsg: String?) {
                // errorMsg is not shown to the view, so the user only sees how the upload of the
                // original turns out.
                startUpload(optIndex, File(path))
            }
        })
    }

    /**
     * Submits all review entries in one call. Gson serializes the list into a single JSON array
     * string, so two EvaluationParam items become one body that holds two objects.
     */
    override fun postReview(data: List<EvaluationParam>) {
        // An empty list fails at once with an empty message and sends nothing.
        if (data.isEmpty()) {
            getView().onFailure("")
            return
        }
        val body = Gson().toJson(data)
        mRetrofit.create(ApiManifest::class.java).postReview(UserInfoUtils.getToken(), body)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(getView()) {

                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        // The result content is not read, and onReleaseSuccess always receives an
                        // empty string.
                        getView().onReleaseSuccess("")
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * isCollect chooses the endpoint: true calls favoriteGoods and false calls unFavoriteGoods.
     * Both share one observer, so in either case success shows the server's msg through onTips and
     * an error goes to onFailure.
     */
    override fun collectGoods(goodsID: String, isCollect: Boolean) {
        val observable: Observable<BaseResult> = if (isCollect) {
            mRetrofit.create(ApiManifest::class.java).favoriteGoods(UserInfoUtils.getToken(), goodsID)
        } else {
            mRetrofit.create(ApiManifest::class.java).unFavoriteGoods(UserInfoUtils.getToken(), goodsID)
        }
        observable.compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>() {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult) {
                        getView().onTips(result.msg)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Sends a video as a multipart part named "video" with type video/mp4. It reports with the
     * true flag so the view treats the result as a video, and it passes the same optIndex the
     * caller gave to uploadVideo.
     */
    private fun startUpload(optIndex: Int, file: File) {
        val fileBody = RequestBody.create(MediaType.parse("video/mp4"), file)
        val part = MultipartBody.Part.createFormData("video", file.name, fileBody)
        mRetrofit.create(ApiManifest::class.java).uploadVideo(part)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<UploadResult>() {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: UploadResult?) {
                        getView().uploadSuccess(optIndex, result, true)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        getView().uploadFailure(optIndex, msg, true)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * Wraps a string as a text/plain request body. uploadPicture uses it for the "goods" field
     * that accompanies the image.
     */
    private fun convert2Body(param: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), param)
    }


}
