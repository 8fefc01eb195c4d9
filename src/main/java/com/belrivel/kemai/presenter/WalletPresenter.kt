/*
 * Handles the wallet screen's requests: a paged record list, a withdrawal application, and
 * fetching payment info for Alipay or WeChat Pay for a given price. Each method builds the
 * ApiManifest service from the inherited mRetrofit and sends the token from
 * UserInfoUtils.getToken() first. It applies RxSchedulers and subscribes a BaseObserver built with
 * the view. The callbacks give the disposable to addSubscribe, pass the nullable result to the
 * matching view method and send only the error message to view.onFailure, dropping the code.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers
import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.WalletResult
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.WalletContract
import com.belrivel.kemai.utils.UserInfoUtils
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

class WalletPresenter : BasePresenter<WalletContract.View>(), WalletContract.Model {

    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * Here the fixed "10" comes before page, unlike the store and track list calls, where it comes
     * after.
     */
    override fun getWalletRecord(page: String) {
        mRetrofit.create(ApiManifest::class.java).getWalletRecord(UserInfoUtils.getToken(), "10", page)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<WalletResult>(this.view) {
                override fun onHandlePrepare(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onHandleSuccess(result: WalletResult?) {
                    view.getWalletFinish(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                // Nothing happens on completion, so the view is updated only from onHandleSuccess
                // or onHandleError.
                override fun onHandleComplete() {

                }
            })
    }

    /**
     * All four strings are forwarded as given, in the same order and without validation here. On
     * success the raw BaseResult goes to view.onApplySuccess.
     */
    override fun applyWithdraw(price: String, channel: String, accountPhone: String, accountName: String) {
        mRetrofit.create(ApiManifest::class.java).applyWithdraw(UserInfoUtils.getToken(),
            price, channel, accountPhone, accountName)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>(this.view) {
                override fun onHandlePrepare(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    view.onApplySuccess(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {

                }
            })
    }

    /**
     * A fixed empty string is sent between the token and the price. The payment info, which may be
     * null, goes to view.getAliPayInfo.
     */
    override fun getAliPayInfo(price: String) {
        mRetrofit.create(ApiManifest::class.java).getAlipayInfo(UserInfoUtils.getToken(),
            "", price)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<AlipayInfoEntity>(this.view) {
                override fun onHandlePrepare(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onHandleSuccess(result: AlipayInfoEntity?) {
                    view.getAliPayInfo(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {

                }
            })
    }

    /**
     * Same shape as getAliPayInfo but on the WeChat Pay endpoint, delivering a WxPayInfoEntity to
     * view.getWxPayInfo.
     */
    override fun getWxPayInfo(price: String) {
        mRetrofit.create(ApiManifest::class.java).getWxPayInfo(UserInfoUtils.getToken(),
            "", price)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<WxPayInfoEntity>(this.view) {
                override fun onHandlePrepare(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onHandleSuccess(result: WxPayInfoEntity?) {
                    view.getWxPayInfo(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {

                }
            })
    }
}
