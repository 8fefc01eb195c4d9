/*
 * Issues the store screen's network requests: a paged store list, one store's detail, and
 * favouriting or unfavouriting a store. Each method builds the ApiManifest service from the
 * inherited mRetrofit and passes the token from UserInfoUtils.getToken() as the first argument. It
 * then runs the call through RxSchedulers and subscribes a BaseObserver. The observer's callbacks
 * hand the disposable to addSubscribe, send the result to the matching view method and send any
 * error message to view.onFailure.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers
import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.StoreDetailResult
import com.belrivel.kemai.bean.home.StoreListResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.StoreContract
import com.belrivel.kemai.utils.UserInfoUtils
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

class StorePresenter : BasePresenter<StoreContract.View>(), StoreContract.Model {

    /**
     * Builds the Retrofit instance for the base URL taken from NetConfig, leaving its construction
     * to RetrofitFactory.
     */
    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * The API receives typeID before tagID, the reverse of this method's parameter order, and a
     * fixed "10" after page. All values are strings passed through unchanged.
     */
    override fun getStoreList(tagID: String, typeID: String, filter: String, sort: String, page: String) {
        mRetrofit.create(ApiManifest::class.java)
            .getStoreList(UserInfoUtils.getToken(), typeID, tagID, filter, sort, page, "10")
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<StoreListResult>(this.view) {
                override fun onHandlePrepare(d: Disposable) {
                    addSubscribe(d)
                }

                // result is nullable and is handed to the view as it is, so the view has to cope
                // with null.
                override fun onHandleSuccess(result: StoreListResult?) {
                    view.getStoreList(result)
                }

                // The error code is dropped, so only the message, which may be null, reaches the
                // view.
                override fun onHandleError(code: Int, msg: String?) {
                   view.onFailure(msg)
                }

                override fun onHandleComplete() {

                }
            })
    }

    override fun getStoreDetail(storeID: String) {
        mRetrofit.create(ApiManifest::class.java)
            .getStoreDetail(UserInfoUtils.getToken(), storeID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<StoreDetailResult>(this.view) {
                override fun onHandlePrepare(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onHandleSuccess(result: StoreDetailResult?) {
                    view.getStoreDetail(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {

                }
            })
    }

    /**
     * Unlike the list and detail requests, the observer here and in unFavoriteStore is built
     * without the view argument.
     */
    override fun favoriteStore(storeID: String) {
        mRetrofit.create(ApiManifest::class.java)
            .favoriteStore(UserInfoUtils.getToken(), storeID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    view.favoriteStore(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {

                }
            })
    }

    /**
     * Mirrors favoriteStore on the unfavourite endpoint, and also reports the raw BaseResult to
     * the view.
     */
    override fun unFavoriteStore(storeID: String) {
        mRetrofit.create(ApiManifest::class.java)
            .unFavoriteStore(UserInfoUtils.getToken(), storeID)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(d: Disposable) {
                    addSubscribe(d)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    view.unFavoriteStore(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {

                }
            })
    }


}
