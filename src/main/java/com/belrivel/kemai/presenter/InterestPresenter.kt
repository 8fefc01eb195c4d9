/*
 * Fetches the interest options and saves the user's chosen ones for an interest screen.
 * getInterest sends no token, while setInterest sends the token with the ids string. Both build
 * requests from mRetrofit's ApiManifest service and schedule them with RxSchedulers().compose().
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers
import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mine.InterestResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.InterestContract
import com.belrivel.kemai.utils.UserInfoUtils
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

class InterestPresenter : BasePresenter<InterestContract.View>(), InterestContract.Model {
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * The interest property is read from the service on each call, and each call subscribes anew,
     * so every call starts a fresh request. The result, possibly null, goes to getSuccess.
     */
    override fun getInterest() {
        mRetrofit.create(ApiManifest::class.java).interest.compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<InterestResult>() {
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: InterestResult?) {
                    view.getSuccess(result)
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    /**
     * ids is nullable and forwarded as is; this method does not check or format it.
     */
    override fun setInterest(ids: String?) {
        mRetrofit.create(ApiManifest::class.java).setInterest(UserInfoUtils.getToken(), ids)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                // Each observer passes its disposable to addSubscribe, the same hook the other
                // presenters use.
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                // The whole result goes to setSuccess. Errors from this call reach the view through
                // onFailure.
                override fun onHandleSuccess(result: BaseResult) {
                    view.setSuccess(result)
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }
}
