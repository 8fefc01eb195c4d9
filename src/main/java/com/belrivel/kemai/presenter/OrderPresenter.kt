/*
 * Sends order requests and hands each outcome to the attached OrderContract.View. The requests
 * cover confirming an order from a product or from a cart, submitting it, fetching logistics,
 * fetching Alipay or Wx payment parameters, and adding or removing a favourite. Each method
 * creates an ApiManifest proxy from mRetrofit, applies the RxSchedulers transformer and subscribes
 * a BaseObserver whose hooks follow one pattern. The Disposable goes to addSubscribe, success
 * forwards the typed result to a matching view callback, and any error forwards only its message
 * to view.onFailure. Every call except viewLogistics sends the token from UserInfoUtils, and the
 * class keeps no state of its own between calls.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.LogisticsResult
import com.belrivel.kemai.bean.mine.order.OrderResult
import com.belrivel.kemai.bean.mine.order.OrderSubmitResult
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.OrderContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

/**
 * Implements OrderContract.Model on the presenter itself, so the request methods and the view
 * callbacks they drive live in one class.
 */
class OrderPresenter : BasePresenter<OrderContract.View>(), OrderContract.Model {

    /**
     * Supplies a Retrofit instance from RetrofitFactory for the base URL configured in NetConfig.
     */
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Confirms a direct purchase of a single product. All five arguments are nullable and are
     * passed to orderConfirm untouched after the user token. The result reaches
     * view.confirmSuccess, the same callback the cart overload uses.
     */
    override fun confirmOrder(price: String?, num: String?, goodsID: String?, addressID: String?, propertyID: String?) {
        mRetrofit.create(ApiManifest::class.java).orderConfirm(UserInfoUtils.getToken(), price, num, goodsID, addressID, propertyID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<OrderResult>(){
                    // Hands the subscription to addSubscribe from BasePresenter, as every observer
                    // in this class does.
                    override fun onHandlePrepare(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onHandleSuccess(result: OrderResult?) {
                        view.confirmSuccess(result)
                    }

                    // The numeric error code is dropped; the view sees only msg, which may be
                    // null.
                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }
                })
    }

    /**
     * Overload for confirming from the cart. Only the cart ID and address ID are sent with the
     * token, through a second orderConfirm signature, and the outcome uses the same confirmSuccess
     * and onFailure callbacks as the single-product form.
     */
    override fun confirmOrder(cartID: String?, addressID: String?) {
        mRetrofit.create(ApiManifest::class.java).orderConfirm(UserInfoUtils.getToken(), cartID, addressID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<OrderResult>(){
                    override fun onHandlePrepare(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onHandleSuccess(result: OrderResult?) {
                        view.confirmSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }
                })
    }

    /**
     * Submits the final order. The 21 String parameters are forwarded after the token in declared
     * order, so their positions must keep matching the orderSubmit parameter list in ApiManifest.
     * No value is checked or defaulted here.
     */
    override fun submitOrder(
        userID: String, addressID: String, channel: String,
        orderType: String, IDs: String, redEnvelopeID: String, couponID: String, originType: String,
        payType: String, productID: String, propertyID: String, quantity: String,
        deliveryType: String, pickUpID: String, message: String, deduction: String,
        points: String, invoice: String, storeTag: String, discount:String, discount_price: String
    ) {
        mRetrofit.create(ApiManifest::class.java)
            .orderSubmit(
                UserInfoUtils.getToken(), userID, addressID, channel, orderType,
                IDs, redEnvelopeID, couponID, originType, payType, productID, propertyID,
                quantity, deliveryType, pickUpID, message, deduction,
                points, invoice, storeTag, discount, discount_price
            )
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<OrderSubmitResult>(view) {
                    override fun onHandlePrepare(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onHandleSuccess(result: OrderSubmitResult?) {
                        // Passes the possibly null OrderSubmitResult straight to submitSuccess.
                        view.submitSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }
                })
    }

    /**
     * Looks up logistics for one order. This is the only request in the class that sends no user
     * token, just orderID.
     */
    override fun viewLogistics(orderID: String) {
        mRetrofit.create(ApiManifest::class.java).viewLogistics(orderID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<LogisticsResult>(view) {
                    override fun onHandlePrepare(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onHandleSuccess(result: LogisticsResult?) {
                        view.viewLogistics(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }
                })
    }

    /**
     * Requests Alipay payment parameters for an order. The third argument is fixed here rather
     * than taken from the caller.
     */
    override fun getAliPayInfo(orderID: String) {
        mRetrofit.create(ApiManifest::class.java).getAlipayInfo(UserInfoUtils.getToken(), orderID,"")
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<AlipayInfoEntity>(view){
                    override fun onHandlePrepare(d: Disposable?) {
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
     * Mirrors getAliPayInfo, with the getWxPayInfo call and WxPayInfoEntity in place of the Alipay
     * call and type.
     */
    override fun getWxPayInfo(orderID: String) {
        mRetrofit.create(ApiManifest::class.java).getWxPayInfo(UserInfoUtils.getToken(), orderID,"")
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<WxPayInfoEntity>(view){
                    override fun onHandlePrepare(d: Disposable?) {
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

    override fun collectGoods(goodsID: String, isCollect: Boolean) {
        // isCollect picks the endpoint: true calls favoriteGoods and false calls unFavoriteGoods,
        // both with the token and goodsID. Either way one BaseResult observer handles the reply.
        val observable = if (isCollect) mRetrofit.create(ApiManifest::class.java).favoriteGoods(UserInfoUtils.getToken(), goodsID) else mRetrofit.create(ApiManifest::class.java).unFavoriteGoods(UserInfoUtils.getToken(), goodsID)
        observable.compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(){
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult) {
                        // Success shows the server's msg as a tip instead of calling a dedicated
                        // callback, so adding and removing share one message path.
                        view.onTips(result.msg)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }
                })
    }
}
