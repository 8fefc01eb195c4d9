/*
 * Loads the mystery feature's data for a MysteryContract.View and lets the user toggle a favourite
 * from it. Four fetch methods each request one result type and hand it, asserted non-null, to a
 * matching view callback. collectGoods shows the server message after a favourite or unfavourite
 * request. Every call builds an ApiManifest service from mRetrofit, applies the RxSchedulers
 * transformer, registers its Disposable through addSubscribe and sends only the error message to
 * onFailure. No fetch waits on another; each reports to the view on its own.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.MysteryAreaResult
import com.belrivel.kemai.bean.MysteryCheckResult
import com.belrivel.kemai.bean.MysteryDiscountResult
import com.belrivel.kemai.bean.MysteryGoodsResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.MysteryContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class MysteryPresenter: BasePresenter<MysteryContract.View>(), MysteryContract.Model {
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * The observer here is built without the view argument, as in getMysteryArea and collectGoods,
     * while getMysteryDiscount and getMysteryGoods pass it.
     */
    override fun checkMysteryState() {
        mRetrofit!!.create(ApiManifest::class.java)
                .checkMysteryState(UserInfoUtils.getToken())
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MysteryCheckResult>() {


                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MysteryCheckResult?) {
                        // A success with a null body throws here through !!, before onCheckFinish
                        // is reached.
                        view.onCheckFinish(result!!)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }
                })
    }

    /**
     * This is the only request in this class sent without UserInfoUtils' token, so no user data
     * goes with it.
     */
    override fun getMysteryArea() {
        mRetrofit!!.create(ApiManifest::class.java)
                .getMysteryArea()
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MysteryAreaResult>() {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MysteryAreaResult?) {
                        view.onGetAreaFinish(result!!)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }
                })
    }

    /**
     * Like getMysteryGoods, this sends the token and passes the view to the observer; the discount
     * result goes to onGetDiscountFinish only after a non-null assertion.
     */
    override fun getMysteryDiscount() {
        mRetrofit!!.create(ApiManifest::class.java)
                .getMysteryDiscount(UserInfoUtils.getToken())
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MysteryDiscountResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MysteryDiscountResult?) {
                        view.onGetDiscountFinish(result!!)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }
                })
    }

    override fun getMysteryGoods() {
        mRetrofit!!.create(ApiManifest::class.java)
                .getMysteryGoods(UserInfoUtils.getToken())
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MysteryGoodsResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MysteryGoodsResult?) {
                        view.onGetGoodsFinish(result!!)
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
        // true calls favoriteGoods and false calls unFavoriteGoods, with the same token and
        // goodsID. So collectGoods("g7", true) sends a favourite request, and either branch is
        // handled by the one observer below.
        val observer = if(isCollect) retrofit.favoriteGoods(UserInfoUtils.getToken(), goodsID) else retrofit.unFavoriteGoods(UserInfoUtils.getToken(), goodsID)
        observer.compose( RxSchedulers().compose() )
                .subscribe(object: BaseObserver<BaseResult>(){
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        // This uses ?. rather than the !! in MyOrderPresenter.collectGoods, so a
                        // null result passes a null message to onTips instead of throwing.
                        view.onTips(result?.msg)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        // Only msg is forwarded; every handler in this class ignores the error
                        // code.
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }
}
