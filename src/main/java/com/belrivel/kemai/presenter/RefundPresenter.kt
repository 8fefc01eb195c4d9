/*
 * Turns the refund screens' actions into ApiManifest requests and passes each reply to
 * RefundContract.View. Every method gets the service from mRetrofit, applies the RxSchedulers
 * transformer and subscribes a BaseObserver. That observer's prepare step hands the disposable to
 * addSubscribe. Most requests also send the token from UserInfoUtils. Success goes to a view
 * method matching the request. Failure mostly goes to view.onFailure with the server's message;
 * uploads report to uploadFailure instead. uploadPicture and applyRefund check their input first
 * and stop without sending anything when it is empty.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.CompanyResult
import com.belrivel.kemai.bean.mine.order.refund.RefundDetailResult
import com.belrivel.kemai.bean.mine.order.refund.RefundInitiateResult
import com.belrivel.kemai.bean.mine.order.refund.RefundResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.RefundContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Retrofit

import java.io.File

class RefundPresenter : BasePresenter<RefundContract.View>(), RefundContract.Model {
    /**
     * Builds a Retrofit client for NetConfig's base URL through the shared RetrofitFactory.
     */
    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * Asks for one page of the user's refunds with the page size fixed at "10". The page value is
     * sent as given, without any range check.
     */
    override fun getRefundList(page: String) {
        mRetrofit.create(ApiManifest::class.java)
            .getRefundList(UserInfoUtils.getToken(), "10", page)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<RefundResult>(view) {
                // Hands the subscription's disposable to BasePresenter's addSubscribe. Every
                // observer in these presenters does the same.
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                override fun onHandleSuccess(t: RefundResult?) = view.getRefundList(t)

                override fun onHandleError(code: Int, msg: String?) = view.onFailure(msg)

                // Nothing happens on completion; the view is updated only from the success or
                // error callbacks.
                override fun onHandleComplete() {}

            })
    }

    /**
     * Starts a refund for goodsID under the user's token. initiateSuccess receives the parsed
     * result, whose type allows null.
     */
    override fun initiateRefund(goodsID: String) {
        mRetrofit.create(ApiManifest::class.java)
            .initiateRefund(UserInfoUtils.getToken(), goodsID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<RefundInitiateResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                override fun onHandleSuccess(t: RefundInitiateResult?) = view.initiateSuccess(t)

                override fun onHandleError(code: Int, msg: String?) = view.onFailure(msg)

                override fun onHandleComplete() {}
            })
    }

    /**
     * Unlike most requests here, the detail call sends only goodsID and no token.
     */
    override fun getRefundDetail(goodsID: String) {
        mRetrofit.create(ApiManifest::class.java)
            .getRefundDetail(goodsID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<RefundDetailResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                override fun onHandleSuccess(t: RefundDetailResult?) = view.getDetailFinish(t)

                override fun onHandleError(code: Int, msg: String?) = view.onFailure(msg)

                override fun onHandleComplete() {}

            })
    }

    /**
     * Uploads the image at path as multipart data. Apart from the empty-path check, it reports to
     * uploadSuccess or uploadFailure rather than onFailure.
     */
    override fun uploadPicture(path: String) {
        // An empty path is rejected locally with a fixed message and no request is made. A
        // non-empty path is not checked for existence here.
        if (path.isEmpty()) {
            view.onFailure("文件路径获取失败")
            return
        }
        val file = File(path)
        // The whole file becomes a body typed multipart/form-data. It is then wrapped as form
        // field "image", named after the file itself.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("image", file.name, requestBody)
        // Next to the image, the fixed value "goods" is sent as a text/plain part.
        mRetrofit.create(ApiManifest::class.java)
            .uploadPicture(
                RequestBody.create(MediaType.parse("text/plain"), "goods"),
                part
            )
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<UploadResult>() {
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                override fun onHandleSuccess(t: UploadResult?) = view.uploadSuccess(t)

                override fun onHandleError(code: Int, msg: String?) = view.uploadFailure(msg!!)

                override fun onHandleComplete() {}

            })
    }

    /**
     * Submits a refund application once the two required text fields are present. type, isReceived
     * and certificate are sent exactly as given, even when empty.
     */
    override fun applyRefund(
        goodsID: String,
        type: String,
        isReceived: String,
        amount: String,
        note: String,
        certificate: String
    ) {
        // note is checked before amount, so when both are empty only the reason message reaches
        // the view. In either case no request is sent.
        if (note.isNullOrEmpty()) {
            view.onFailure("请输入退款原因")
            return
        }
        if (amount.isNullOrEmpty()) {
            view.onFailure("请输入退款金额")
            return
        }
        mRetrofit.create(ApiManifest::class.java)
            .applyRefund(
                UserInfoUtils.getToken(),
                goodsID,
                type,
                isReceived,
                amount,
                note,
                certificate
            )
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                override fun onHandleSuccess(t: BaseResult?) = view.onApplySuccess(t)

                override fun onHandleError(code: Int, msg: String?) = view.onFailure(msg)

                override fun onHandleComplete() {}

            })
    }

    /**
     * Withdraws the refund for goodsID; success reaches the view through onRevokeSuccess.
     */
    override fun revokeRefund(goodsID: String) {
        mRetrofit.create(ApiManifest::class.java)
            .revokeRefund(UserInfoUtils.getToken(), goodsID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                override fun onHandleSuccess(t: BaseResult?) = view.onRevokeSuccess(t)

                override fun onHandleError(code: Int, msg: String?) = view.onFailure(msg)

                override fun onHandleComplete() {}

            })
    }

    /**
     * Loads the company list with no token or other parameters.
     */
    override fun getCompanyList() {
        mRetrofit.create(ApiManifest::class.java)
            .getCompanyList()
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<CompanyResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                override fun onHandleSuccess(t: CompanyResult?) = view.getCompanyFinish(t)

                override fun onHandleError(code: Int, msg: String?) = view.onFailure(msg)

                override fun onHandleComplete() {}

            })
    }

    /**
     * Confirms the refund. takeID, name, code and number may be null and are handed to the service
     * unchanged, with no local check.
     */
    override fun confirmRefund(
        goodsID: String,
        type: String,
        takeID: String?,
        name: String?,
        code: String?,
        number: String?
    ) {
        mRetrofit.create(ApiManifest::class.java)
            .confirmRefund(
                UserInfoUtils.getToken(),
                goodsID,
                type,
                takeID,
                name,
                code,
                number
            )
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                override fun onHandleSuccess(t: BaseResult?) = view.onConfirmSuccess(t)

                override fun onHandleError(code: Int, msg: String?) = view.onFailure(msg)

                override fun onHandleComplete() {}

            })
    }

    /**
     * isCollect true calls favoriteGoods and false calls unFavoriteGoods. Both return a stream
     * that shares the scheduling and observer below.
     */
    override fun collectGoods(goodsID: String, isCollect: Boolean) {
        val observable =
            if (isCollect) mRetrofit.create(ApiManifest::class.java)
                .favoriteGoods(UserInfoUtils.getToken(), goodsID)
            else mRetrofit.create(ApiManifest::class.java)
                .unFavoriteGoods(UserInfoUtils.getToken(), goodsID)
        observable.compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                // On success the view only gets the server's msg text through onTips; there is no
                // dedicated callback.
                override fun onHandleSuccess(t: BaseResult?) = view.onTips(t!!.msg)

                override fun onHandleError(code: Int, msg: String?) = view.onFailure(msg!!)

                override fun onHandleComplete() {}

            })
    }
}
