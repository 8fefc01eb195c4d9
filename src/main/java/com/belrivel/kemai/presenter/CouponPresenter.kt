/*
 * Fetches coupon data for the coupon view: the user's coupons by status and page, the details of
 * one coupon, and the coupons that can be used for a given total price. Each request goes through
 * ApiManifest and the RxSchedulers transformer to a BaseObserver built with the view. That
 * observer passes its disposable to addSubscribe, sends the decoded result to the matching view
 * callback and sends the error message to onFailure. The coupon list request sends no page size,
 * unlike the paged lists for bills and favorites.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mine.CouponResult
import com.belrivel.kemai.bean.mine.TicketResult
import com.belrivel.kemai.bean.mine.order.AvailableCouponResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.CouponContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class CouponPresenter : BasePresenter<CouponContract.View>(), CouponContract.Model {
    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * status and page are sent as strings with no checks, together with the token.
     */
    override fun getCouponList(status: String, page: String) {
        mRetrofit.create(ApiManifest::class.java)
                .getCouponList(UserInfoUtils.getToken(), status, page)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<CouponResult>(getView()) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: CouponResult?) {
                        getView().getCouponList(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Only the coupon ID is sent. This request carries no token, unlike the other two in this
     * presenter.
     */
    override fun getTicketInfo(couponID: String) {
        mRetrofit.create(ApiManifest::class.java)
                .getTicketInfo(couponID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<TicketResult>(getView()) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: TicketResult?) {
                        getView().getTicketInfo(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * totalPrice is passed through as a string, with no parsing or rounding done here, so the
     * caller supplies it already formatted.
     */
    override fun getAvailableCoupons(totalPrice: String) {
        mRetrofit.create(ApiManifest::class.java)
                .getAvailableCoupons(UserInfoUtils.getToken(), totalPrice)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<AvailableCouponResult>(getView()) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: AvailableCouponResult?) {
                        getView().getAvailable(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }
}
