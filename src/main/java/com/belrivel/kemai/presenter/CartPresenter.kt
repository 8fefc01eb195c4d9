/*
 * Handles cart actions for the cart view: listing the cart, changing a quantity, removing an item,
 * adding by goods ID and switching a goods item's favorite state, each as one ApiManifest request.
 * getCartList, cartUpdate, cartDelete and cartAdd first check their input with
 * StringUtils.isEmpty. When that input is empty they report a fixed message through onFailure and
 * return before anything is sent. Requests that pass the check run through the RxSchedulers
 * transformer and a BaseObserver, which passes its disposable to addSubscribe, hands the result to
 * a view callback on success and sends the error message to onFailure. cartUpdate and cartDelete
 * send only cart data and no token.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers
import cc.runa.rsupport.utils.StringUtils

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.goods.cart.CartResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.CartContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class CartPresenter : BasePresenter<CartContract.View>(), CartContract.Model {
    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * The token is read once, so the check and the request use the same value. An empty token ends
     * the call before any network work starts.
     */
    override fun getCartList() {
        val token = UserInfoUtils.getToken()
        if (StringUtils.isEmpty(token)) {
            getView().onFailure("请先登录")
            return
        }
        mRetrofit.create(ApiManifest::class.java)
                .getCartList(token)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<CartResult>(getView()) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: CartResult?) {
                        getView().getCartList(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * num is sent as given without any check; only a cartID that StringUtils.isEmpty treats as
     * empty is rejected.
     */
    override fun cartUpdate(cartID: String?, num: String) {
        if (StringUtils.isEmpty(cartID)) {
            getView().onFailure("商品库存异常")
            return
        }
        mRetrofit.create(ApiManifest::class.java)
                .cartUpdate(cartID, num)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>() {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {

                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * A cartID that StringUtils.isEmpty treats as empty never reaches the request below.
     */
    override fun cartDelete(cartID: String?) {
        if (StringUtils.isEmpty(cartID)) {
            getView().onFailure("请选择商品")
            return
        }
        mRetrofit.create(ApiManifest::class.java)
                .cartDelete(cartID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(getView()) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        getView().deleteResult(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Sends the token and goods ID to the cartCollect endpoint and reports the server's result
     * through collectResult.
     */
    override fun cartAdd(goodsID: String?) {
        if (StringUtils.isEmpty(goodsID)) {
            getView().onFailure("请选择商品")
            return
        }
        mRetrofit.create(ApiManifest::class.java)
                .cartCollect(UserInfoUtils.getToken(), goodsID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(getView()) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        getView().collectResult(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * isCollect picks the endpoint: true calls favoriteGoods and false calls unFavoriteGoods. Both
     * take the token and goods ID and share the one subscription below, so either outcome shows
     * the server's message through onTips.
     */
    override fun collectGoods(goodsID: String, isCollect: Boolean) {
        val get = if (isCollect) {
            mRetrofit.create(ApiManifest::class.java)
                    .favoriteGoods(UserInfoUtils.getToken(), goodsID)
        } else {
            mRetrofit.create(ApiManifest::class.java)
                    .unFavoriteGoods(UserInfoUtils.getToken(), goodsID)
        }

        // get holds whichever request was chosen above, and nothing is sent until subscribe is
        // called.
        get.compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>() {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult) {
                        getView().onTips(result.msg)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }
}
