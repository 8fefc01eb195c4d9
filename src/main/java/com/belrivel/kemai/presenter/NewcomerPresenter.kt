/*
 * Pages through a newcomer-exclusive listing and redeems coupons from it for a
 * NewcomerContract.View. Both methods create an ApiManifest service from mRetrofit, send
 * UserInfoUtils' token and apply the RxSchedulers transformer. Each then subscribes a BaseObserver
 * built with the view, sends success to a view callback and passes only the error message to
 * onFailure.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.func.NExclusiveResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.NewcomerContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class NewcomerPresenter: BasePresenter<NewcomerContract.View>(), NewcomerContract.Model{
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * page is forwarded as given after the fixed string "10", so getExclusiveData("2") sends
     * token, "10", "2".
     */
    override fun getExclusiveData(page: String) {
        mRetrofit!!.create(ApiManifest::class.java)
                .getNewcomerExclusive(UserInfoUtils.getToken(), "10", page)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<NExclusiveResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: NExclusiveResult?) {
                        // The result is asserted non-null before onExclusiveData, so a success
                        // with no body throws here.
                        view.onExclusiveData(result!!)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * refreshIndex is never sent; it only travels through the closure to onRedeemSuccess, so the
     * view gets back the index it supplied together with the matching BaseResult. For instance,
     * redeemNewcomerTicker(3, "c1") posts only couponID "c1" and later calls onRedeemSuccess(3,
     * result).
     */
    override fun redeemNewcomerTicker(refreshIndex: Int, couponID: String) {
        mRetrofit!!.create(ApiManifest::class.java)
                .redeemNewcomerTicker(UserInfoUtils.getToken(), couponID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        view.onRedeemSuccess(refreshIndex, result!!)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        // On failure refreshIndex is not reported, so the view gets only the
                        // message and cannot tell which item failed.
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }
                })
    }
}
