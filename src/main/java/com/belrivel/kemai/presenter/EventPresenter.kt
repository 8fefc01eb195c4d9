/*
 * Loads event lists and event details and signs the user up for an event, handing each result to
 * the EventContract.View. Each of the three calls creates an ApiManifest proxy from mRetrofit,
 * applies the RxSchedulers transformer, and subscribes a BaseObserver built with the view. That
 * observer registers its Disposable through addSubscribe, forwards success to a dedicated view
 * callback, and passes error messages to onFailure. No call reads state left by another.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.event.EventDetailResult
import com.belrivel.kemai.bean.home.event.EventListResult
import com.belrivel.kemai.bean.home.event.EventSignResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.EventContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class EventPresenter: BasePresenter<EventContract.View>(), EventContract.Model {

    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Queries events by key and page, and the literal "10" is sent after the page on every call.
     * No user token is sent here, unlike the detail and sign-up requests.
     */
    override fun checkEventList(key: String, page: String) {
        mRetrofit.create(ApiManifest::class.java).checkEventList(key, page, "10")
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<EventListResult>(getView()) {

                    // Registers the subscription with addSubscribe before the response is handled;
                    // each observer in this class does the same.
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: EventListResult?) {
                        getView().onCheckSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Fetches one event with the user token. The EventDetailResult, even when it is null, goes
     * straight to onDetailSuccess.
     */
    override fun getEventDetail(eventID: String) {
        mRetrofit.create(ApiManifest::class.java).getEventDetail(UserInfoUtils.getToken(), eventID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<EventDetailResult>(getView()) {

                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: EventDetailResult?) {
                        getView().onDetailSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * Signs the current user up through signUpEvent. The view receives the EventSignResult through
     * onSignSuccess, and on failure it receives only the error message through onFailure, because
     * the code is dropped.
     */
    override fun signEvent(eventID: String) {
        mRetrofit.create(ApiManifest::class.java).signUpEvent(UserInfoUtils.getToken(), eventID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<EventSignResult>(getView()) {

                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: EventSignResult?) {
                        getView().onSignSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }
}
