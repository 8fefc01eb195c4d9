/*
 * Lists a user's favorite goods page by page, removes a favorite and adds a favorite item to the
 * cart for the collect view. Each request carries the token from UserInfoUtils, runs through the
 * RxSchedulers transformer and is watched by a BaseObserver that passes its disposable to
 * addSubscribe. getFavoriteList and deleteFavoriteGoods forward their results to view callbacks
 * and their error messages to onFailure. addCart instead reduces its outcome to a true or false
 * flag.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mine.FavoriteListResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.CollectContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class CollectPresenter : BasePresenter<CollectContract.View>(), CollectContract.Model {
    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * page is passed as given, and the page size is always the fixed string "10".
     */
    override fun getFavoriteList(page: String) {
        mRetrofit.create(ApiManifest::class.java)
                .getFavoriteList(UserInfoUtils.getToken(), page, "10")
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<FavoriteListResult>(getView()) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: FavoriteListResult?) {
                        getView().onGetListFinish(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Both the favorite record ID and the goods ID are sent. The server's result goes to
     * onDeleteSuccess without any change.
     */
    override fun deleteFavoriteGoods(favoritesID: String, goodsID: String) {
        mRetrofit.create(ApiManifest::class.java)
                .deleteFavoriteGoods(UserInfoUtils.getToken(), favoritesID, goodsID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(getView()) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        getView().onDeleteSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * The quantity is always "1" for the chosen property. The view gets onAddCartCounter(true) on
     * success and false on any error, so the server's message and error code are never shown from
     * here.
     */
    override fun addCart(goodsID: String, propertyID: String) {
        mRetrofit.create(ApiManifest::class.java)
                .addCart(UserInfoUtils.getToken(), goodsID, "1", propertyID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>() {
                    override fun onHandlePrepare(disposable: Disposable) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        getView().onAddCartCounter(true)
                    }

                    override fun onHandleError(code: Int, msg: String) {
                        getView().onAddCartCounter(false)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }
}
