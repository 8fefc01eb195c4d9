/*
 * Loads sign-in information and records a sign-in for today or a reissue for a chosen day,
 * reporting to SignContract.View. signIn and reissue share the reissueOrSign endpoint. They differ
 * only in the date string from getDateParam and in the trailing flag, 0 for signIn and 1 for
 * reissue. None of the observers here receive the view in their constructor.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.SignInfoResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.SignContract
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.calendar.CalendarHelper

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class SignPresenter : BasePresenter<SignContract.View>(), SignContract.Model {
    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * A failed load goes to onGetInfoFail, not onFailure.
     */
    override fun getSignInfo() {
        mRetrofit.create(ApiManifest::class.java)
            .getSignInfo(UserInfoUtils.getToken())
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<SignInfoResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(t: SignInfoResult?) {
                    view.onGetInfoSuccess(t)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onGetInfoFail(msg)
                }

                override fun onHandleComplete() {}
            })
    }

    /**
     * Signs in with today's date. On success the view gets CalendarHelper's current day together
     * with true.
     */
    override fun signIn() {
        mRetrofit.create(ApiManifest::class.java)
            .reissueOrSign(UserInfoUtils.getToken(), getDateParam(), 0)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(t: BaseResult?) {
                    view.onReissueOrSign(CalendarHelper.getCurrentDay(), true)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() = Unit
            })
    }

    /**
     * Sends today's date with its day part replaced by day. On success the view gets that same day
     * with false, where signIn passes true.
     */
    override fun reissue(day: Int) {
        mRetrofit.create(ApiManifest::class.java)
            .reissueOrSign(UserInfoUtils.getToken(), getDateParam(day), 1)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(t: BaseResult?) {
                    view.onReissueOrSign(day, false)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {}
            })
    }

    /** Today's date, or with its day part replaced by [day] when [day] is not 0. */
    fun getDateParam(day: Int = 0): String {
        var currentDate = CalendarHelper.getCurrentDate();
        if (day != 0) {
            // The date must contain a '-'; otherwise lastIndexOf returns -1 and substring throws.
            // Everything up to the last '-' is kept and day is appended without padding, so a date
            // ending in "-07" with day 3 ends in "-3".
            val index = currentDate.lastIndexOf("-")
            val sub = currentDate.substring(0, index)
            currentDate = "$sub-$day"
        }
        return currentDate
    }
}
