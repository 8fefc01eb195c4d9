/*
 * Drives the order screens: it lists and loads orders, cancels, deletes and confirms them, fetches
 * payment info, adds to the cart and toggles a favourite. Every method follows one pattern. It
 * creates an ApiManifest service from mRetrofit, calls an endpoint with UserInfoUtils' token as
 * the first argument, applies the RxSchedulers transformer and subscribes an anonymous
 * BaseObserver. That observer passes its Disposable to addSubscribe, sends success to a method on
 * the view and forwards only the error message to onFailure. No method returns a value, so the
 * view learns outcomes only through its callbacks.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.MyOrderResult
import com.belrivel.kemai.bean.mine.order.OrderDetailResult
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.MyOrderContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

/**
 * mRetrofit, addSubscribe and view are not declared in this class and are used as inherited
 * members by every method below.
 */
class MyOrderPresenter: BasePresenter<MyOrderContract.View>(), MyOrderContract.Model {
    /**
     * Returns a Retrofit from RetrofitFactory pointed at NetConfig.Url's base URL, built the same
     * way as in the other presenters here.
     */
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * The arguments are positional strings, so swapping two of them still compiles but changes the
     * query. For example, getOrderList("", "2", "3") sends token, "0", "", "2", "10", "3": "0"
     * goes before keyword, and "10" goes between status and page.
     */
    override fun getOrderList(keyword: String, status: String, page: String) {
        mRetrofit!!.create(ApiManifest::class.java)
            .getOrderList(UserInfoUtils.getToken(), "0", keyword, status, "10", page)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<MyOrderResult>() {
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: MyOrderResult?) {
                    // The list result is asserted non-null and handed whole to view.getOrderList,
                    // so a success with no body throws here.
                    view.getOrderList(result!!)
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    override fun getOrderDetail(orderID: String) {
        mRetrofit!!.create(ApiManifest::class.java)
                .getOrderDetail(UserInfoUtils.getToken(), orderID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<OrderDetailResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: OrderDetailResult?) {
                        view.getDetailSuccess(result!!)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }
                })
    }

    /**
     * Cancel, delete and confirm share one shape. Each sends token and orderID and on success
     * calls a no-argument view method, so nothing from the response body reaches the view.
     */
    override fun orderCancel(orderID: String) {
        mRetrofit!!.create(ApiManifest::class.java)
            .orderCancel(UserInfoUtils.getToken(), orderID)
            .compose(RxSchedulers().compose())
            .subscribe(object: BaseObserver<BaseResult>(view){
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                // The BaseResult is ignored; cancelSuccess takes no arguments, so the callback
                // firing is the whole signal.
                override fun onHandleSuccess(result: BaseResult?) {
                    view.cancelSuccess()
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    override fun orderDelete(orderID: String) {
        mRetrofit!!.create(ApiManifest::class.java)
            .orderDelete(UserInfoUtils.getToken(), orderID)
            .compose(RxSchedulers().compose())
            .subscribe(object: BaseObserver<BaseResult>(view){
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    view.deleteSuccess()
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    override fun orderConfirm(orderID: String) {
        mRetrofit!!.create(ApiManifest::class.java)
            .orderConfirm(UserInfoUtils.getToken(), orderID)
            .compose(RxSchedulers().compose())
            .subscribe(object: BaseObserver<BaseResult>(view){
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    view.confirmSuccess()
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    /**
     * Only orderID varies per call; the third argument is always the same empty string literal,
     * and the AlipayInfoEntity is passed to view.getAliPayInfo after a non-null assertion.
     */
    override fun getAliPayInfo(orderID: String) {
        mRetrofit!!.create(ApiManifest::class.java)
            .getAlipayInfo(UserInfoUtils.getToken(), orderID, "")
            .compose(RxSchedulers().compose())
            .subscribe(object: BaseObserver<AlipayInfoEntity>(view){
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: AlipayInfoEntity?) {
                    view.getAliPayInfo(result!!)
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    /**
     * Same shape as getAliPayInfo, including the fixed empty third argument, but it calls the
     * getWxPayInfo endpoint and returns a WxPayInfoEntity.
     */
    override fun getWxPayInfo(orderID: String) {
        mRetrofit!!.create(ApiManifest::class.java)
            .getWxPayInfo(UserInfoUtils.getToken(), orderID, "")
            .compose(RxSchedulers().compose())
            .subscribe(object: BaseObserver<WxPayInfoEntity>(view){
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: WxPayInfoEntity?) {
                    view.getWxPayInfo(result!!)
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    /**
     * The third argument is fixed at "1", so callers choose only goodsID and propertyID.
     */
    override fun addCart(goodsID: String, propertyID: String) {
        mRetrofit!!.create(ApiManifest::class.java)
                .addCart(UserInfoUtils.getToken(), goodsID, "1", propertyID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>() {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        // With ?. a null result gives onTips a null message instead of throwing,
                        // whereas collectGoods below asserts the result with !!.
                        view.onTips(result?.msg)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }
                })
    }

    override fun collectGoods(goodsID: String, isCollect: Boolean) {
        val retrofit = mRetrofit!!.create(ApiManifest::class.java)
        // isCollect picks the endpoint: true calls favoriteGoods and false calls unFavoriteGoods,
        // both with the same token and goodsID. For example, collectGoods("g1", false) sends an
        // unfavourite request. Both branches feed the same BaseResult observer, so one
        // subscription covers either case.
        val observer = if(isCollect) retrofit.favoriteGoods(UserInfoUtils.getToken(), goodsID) else retrofit.unFavoriteGoods(UserInfoUtils.getToken(), goodsID)
        observer.compose( RxSchedulers().compose() )
            .subscribe(object: BaseObserver<BaseResult>(){
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    // The server's msg is shown as a tip for both favourite and unfavourite; a
                    // null result throws here through !!.
                    view.onTips(result!!.msg)
                }

                override fun onHandleError(code: Int, msg: String) {
                    // The error code is dropped; as in every method of this class, only msg
                    // reaches onFailure.
                    view.onFailure(msg)
                }

                // Completion is ignored; success and error are the only signals the view receives.
                override fun onHandleComplete() {
                }

            })
    }

}
