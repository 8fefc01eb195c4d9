/*
 * Loads a user's paged bills, deletes an order and adds a goods item to the cart through the
 * ApiManifest service, and reports each outcome to the bills view. Each method builds the service
 * from mRetrofit, sends the token from UserInfoUtils with its own arguments, applies the
 * RxSchedulers transformer and subscribes a BaseObserver. That observer passes its disposable to
 * addSubscribe, forwards the decoded result to a view callback on success, and sends only the
 * error message to onFailure, so the error code is dropped. init builds the Retrofit client for
 * the base URL taken from NetConfig.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.member.BillsResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.BillsContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class BillsPresenter : BasePresenter<BillsContract.View>(), BillsContract.Model {
    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * type and page go to the server exactly as given, and the page size argument is always the
     * fixed string "10".
     */
    override fun getBills(type: String, page: String) {
        mRetrofit.create(ApiManifest::class.java)
                .getBills(UserInfoUtils.getToken(), type, page, "10")
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BillsResult>() {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BillsResult?) {
                        getView().onGetBills(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    override fun orderDelete(orderID: String) {
        mRetrofit.create(ApiManifest::class.java)
                .orderDelete(UserInfoUtils.getToken(), orderID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(getView()) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        getView().deleteSuccess()
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    override fun addCart(goodsID: String, propertyID: String) {
        // The quantity is always "1". On success the view gets the server's message, or null when
        // the result itself is null.
        mRetrofit.create(ApiManifest::class.java)
                .addCart(UserInfoUtils.getToken(), goodsID, "1", propertyID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>() {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        getView().onTips(result?.msg)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }
}
