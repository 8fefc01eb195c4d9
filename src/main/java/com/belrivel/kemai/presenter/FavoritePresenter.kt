/*
 * Sends the user's favorites requests and an add-to-cart request through the ApiManifest Retrofit
 * service, then forwards each outcome to the view. Every operation takes the same path: build the
 * service from mRetrofit, attach the token from UserInfoUtils.getToken(), apply
 * RxSchedulers().compose(), and subscribe a BaseObserver that hands its disposable to
 * addSubscribe. Each success goes to its own view callback. Every error from any of the five
 * requests reaches view.onFailure with only its message, and the numeric code is dropped. No state
 * is kept between calls, so the operations can run in any order.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers
import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.favorite.FavoriteResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.FavoriteContract
import com.belrivel.kemai.utils.UserInfoUtils
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

class FavoritePresenter : BasePresenter<FavoriteContract.View>(), FavoriteContract.Model {

    /**
     * Builds a Retrofit from RetrofitFactory for the base URL in NetConfig.Url.
     */
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    override fun getFavoriteList() {
        mRetrofit.create(ApiManifest::class.java).getFavoriteGoods(UserInfoUtils.getToken())
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<FavoriteResult>() {
                // Each observer in this class hands its disposable to the inherited addSubscribe,
                // so every request goes through the same hook.
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                // The result may be null and is passed on unchanged; onFavoriteList is left to
                // check its contents.
                override fun onHandleSuccess(result: FavoriteResult?) {
                    view.onFavoriteList(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                // Completion does nothing, so the view learns the outcome only from the success or
                // error hook.
                override fun onHandleComplete() {
                }
            })
    }

    /**
     * Calls the deleteFavorite endpoint and reports through onDeleteSuccess. This is separate from
     * unFavoriteGoods, which calls its own endpoint and reports through onUnFavoriteSuccess.
     */
    override fun deleteFavorite(goodsID: String) {
        mRetrofit.create(ApiManifest::class.java).deleteFavorite(UserInfoUtils.getToken(), goodsID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    view.onDeleteSuccess(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    override fun favoriteGoods(goodsID: String) {
        mRetrofit.create(ApiManifest::class.java).favoriteGoods(UserInfoUtils.getToken(),goodsID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    view.onFavoriteSuccess(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    override fun unFavoriteGoods(goodsID: String) {
        mRetrofit.create(ApiManifest::class.java).unFavoriteGoods(UserInfoUtils.getToken(),goodsID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    view.onUnFavoriteSuccess(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    /**
     * All three arguments are strings and are forwarded unconverted, together with the token; a
     * successful result goes to addCartResult.
     */
    override fun addCart(goodsID: String, num: String, propertyID: String) {
        mRetrofit.create(ApiManifest::class.java).addCart(UserInfoUtils.getToken(),goodsID,num,propertyID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    view.addCartResult(result)
                }

                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }
}
