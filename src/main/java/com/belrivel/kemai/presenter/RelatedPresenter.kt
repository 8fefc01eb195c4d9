/*
 * Checks, binds and unbinds the signed-in user's WeChat link and reports the outcome to
 * RelatedContract.View. Each request sends the token from UserInfoUtils through ApiManifest. It
 * applies the RxSchedulers transformer and registers its disposable with addSubscribe. The bind
 * and unbind replies reach the view only as a boolean; the check passes its full result.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mine.BindWechatResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.RelatedContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class RelatedPresenter : BasePresenter<RelatedContract.View>(), RelatedContract.Model {
    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * Success passes the BindWechatResult to onCheckFinish, and an error passes only the message
     * to onFailure.
     */
    override fun checkWechatIsBound() {
        mRetrofit.create(ApiManifest::class.java)
            .checkWechatIsBound(UserInfoUtils.getToken())
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BindWechatResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) = addSubscribe(disposable)

                override fun onHandleSuccess(t: BindWechatResult?) = view.onCheckFinish(t)

                override fun onHandleError(code: Int, msg: String?) = view.onFailure(msg)

                override fun onHandleComplete() {}
            })
    }

    /**
     * onUnbindSuccess receives false on success and true on error, so a set flag means the request
     * failed. The error code and message are dropped.
     */
    override fun unbindWechat() {
        mRetrofit.create(ApiManifest::class.java)
            .unbindWechat(UserInfoUtils.getToken())
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(t: BaseResult?) {
                    view.onUnbindSuccess(false)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onUnbindSuccess(true)
                }

                override fun onHandleComplete() {}
            })
    }

    /**
     * Sends unionID and openID along with the literal "1". As in unbindWechat, onBindSuccess gets
     * false on success and true on error.
     */
    override fun bindWechat(unionID: String, openID: String) {
        mRetrofit.create(ApiManifest::class.java)
            .bindWechat(UserInfoUtils.getToken(), unionID, openID, "1")
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(t: BaseResult?) {
                    view.onBindSuccess(false)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onBindSuccess(true)
                }

                override fun onHandleComplete() {}
            })
    }
}
