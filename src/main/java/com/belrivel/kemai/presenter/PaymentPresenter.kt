/*
 * Handles payment-password setup and balance payment. Setting or resetting a code is a two-step
 * flow. First, cachePaymentCode validates the first entry and returns it to the view through
 * cacheCodeSuccess. Then setPaymentCode or resetPaymentCode receives that cached value with the
 * second entry and sends a request only when both match. Validation failures go to view.onFailure
 * before any request, request outcomes use fixed setCodeSuccess or setCodeFailure texts, and
 * balancePayment reports through onBalancePay.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.PaymentContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class PaymentPresenter : BasePresenter<PaymentContract.View>(), PaymentContract.Model {

    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Checks only length and not the characters. For example, "12345" (5 chars) gets the
     * at-least-6 message, while "123456" or anything longer is handed back through
     * cacheCodeSuccess.
     */
    override fun cachePaymentCode(code: String) {
        when {
            code.isEmpty() -> {
                view.onFailure("请设置密码")
            }
            code.length < 6 -> {
                view.onFailure("密码至少6位")
            }
            else -> {
                view.cacheCodeSuccess(code)
            }
        }
    }

    /**
     * cachePwd is the value returned by cachePaymentCode. A mismatch stops here without a request;
     * otherwise the new code is sent with the user token.
     */
    override fun setPaymentCode(cachePwd: String, password: String) {
        //判断密码是否一致
        if (cachePwd != password) {
            view.onFailure("密码不一致，请重新确认")
            return
        }
        //网络请求
        mRetrofit.create(ApiManifest::class.java).setPaymentCode(UserInfoUtils.getToken(), password)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(view){
                    override fun onHandlePrepare(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        view.setCodeSuccess("设置成功")
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        // The server's code and message are ignored; the view always gets the same
                        // fixed failure text.
                        view.setCodeFailure("设置失败")
                    }

                    override fun onHandleComplete() {

                    }
                })
    }

    /**
     * Same confirm-then-send flow as setPaymentCode, but the request goes to modifyPaymentCode,
     * identifies the user by phone and sends no token.
     */
    override fun resetPaymentCode(cachePwd: String, password: String, phone: String) {
        //判断密码是否一致
        if (cachePwd != password) {
            view.onFailure("密码不一致，请重新确认")
            return
        }
        //网络请求
        mRetrofit.create(ApiManifest::class.java).modifyPaymentCode(phone, password)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(view){
                    override fun onHandlePrepare(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        view.setCodeSuccess("设置成功")
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.setCodeFailure("设置失败")
                    }

                    override fun onHandleComplete() {

                    }
                })
    }

    /**
     * Pays from the balance with the entered password and number, plus the token and a fixed final
     * argument. The first flag of onBalancePay is false on success and true on error, and on error
     * the server message replaces the fixed success text.
     */
    override fun balancePayment(password: String, number: String) {
        mRetrofit.create(ApiManifest::class.java).balancePayment(UserInfoUtils.getToken(), password, number, "1")
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>() {
                    override fun onHandlePrepare(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        view.onBalancePay(false, "支付成功")
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onBalancePay(true, msg)
                    }

                    override fun onHandleComplete() {

                    }
                })
    }
}
