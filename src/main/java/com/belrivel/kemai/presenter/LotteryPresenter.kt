/*
 * Drives the lottery screens: loading lottery info, starting a draw, attaching an address to a
 * prize order, paging through prize records, loading one record's detail and confirming an order.
 * Every method sends the stored token plus its own arguments through the ApiManifest service built
 * on mRetrofit. It applies RxSchedulers, registers the disposable through addSubscribe and
 * forwards the result to one matching LotteryContract.View callback. Errors from every call go to
 * view.onFailure, and the error code is dropped. Only getLotteryInfo builds its BaseObserver
 * without the view; the other five pass view to the BaseObserver constructor.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.LotteryResult
import com.belrivel.kemai.bean.home.lottery.LotteryDetailResult
import com.belrivel.kemai.bean.home.lottery.LotteryPrizeResult
import com.belrivel.kemai.bean.home.lottery.LotteryRecordResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.LotteryContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class LotteryPresenter : BasePresenter<LotteryContract.View>(), LotteryContract.Model {

    /**
     * Creates the client the same way as the other presenters: RetrofitFactory with the NetConfig
     * base URL.
     */
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Needs nothing beyond the token; the result, which may be null, goes straight to
     * onLotteryInfo.
     */
    override fun getLotteryInfo() {
        mRetrofit.create(ApiManifest::class.java).getLotteryInfo(UserInfoUtils.getToken())
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<LotteryResult>() {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: LotteryResult?) {
                        view.onLotteryInfo(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Forwards id and time unchanged; the prize result reaches onLotterySuccess.
     */
    override fun startLottery(id: String, time: String) {
        mRetrofit.create(ApiManifest::class.java).startLottery(UserInfoUtils.getToken(), id, time)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<LotteryPrizeResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: LotteryPrizeResult?) {
                        view.onLotterySuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Sends the order identified by orderID together with the address identified by addressID.
     */
    override fun fillPrizeAddress(orderID: String, addressID: String) {
        mRetrofit.create(ApiManifest::class.java).fillPrizeAddress(UserInfoUtils.getToken(), orderID, addressID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        // Falls back to a fixed success message when either the result or its msg
                        // is null, so onFillSuccess always receives a non-null string.
                        view.onFillSuccess(result?.msg ?: "领取成功")
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Requests page number page, filtered by status, with the page size fixed at "10"; the caller
     * keeps track of which page to ask for next.
     */
    override fun checkLotteryRecord(status: String, page: String) {
        mRetrofit.create(ApiManifest::class.java).checkPrizeList(UserInfoUtils.getToken(), status, page, "10")
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<LotteryRecordResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: LotteryRecordResult?) {

                        // Passes the record list on as received, including null.
                        view.onCheckSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Fetches a single prize order by orderID for the detail view.
     */
    override fun getPrizeDetail(orderID: String) {
        mRetrofit.create(ApiManifest::class.java).getPrizeDetail(UserInfoUtils.getToken(), orderID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<LotteryDetailResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: LotteryDetailResult?) {
                        view.onGetDetailFinish(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Confirms the order orderID. The reply body is never read: success only triggers
     * onConfirmSuccess, which carries no data.
     */
    override fun orderConfirm(orderID: String) {
        mRetrofit.create(ApiManifest::class.java).confirmPrizeOrder(UserInfoUtils.getToken(), orderID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(view) {

                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        view.onConfirmSuccess()
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        // A failure only hands msg to the view; nothing is retried here.
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }
}
