/*
 * Backs the explore feature: paged lists by tag, the paged detail of one explore entry, collecting
 * and uncollecting an entry, and adding a goods item to the cart. Every method builds an
 * ApiManifest proxy from the inherited mRetrofit, applies the RxSchedulers transformer, and
 * subscribes an inline BaseObserver whose onHandlePrepare passes the Disposable to addSubscribe.
 * List and detail results go to onExploreList and onExploreDetail, and the cart result goes to
 * onTips. Collect and uncollect tell the view nothing, because their success and error handlers
 * are empty.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.explore.ExploreDetailResult
import com.belrivel.kemai.bean.explore.ExploreListResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.ExploreContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class ExplorePresenter: BasePresenter<ExploreContract.View>(), ExploreContract.Model {

    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Requests one page of entries for tagID with the user token. Like getExploreDetail, it sends
     * the literal "10" after the page on every call.
     */
    override fun getExploreList(tagID: String, page: String) {
        mRetrofit.create(ApiManifest::class.java).getExploreList(UserInfoUtils.getToken(), tagID, page, "10")
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<ExploreListResult>(getView()) {

                    // Registers the subscription with addSubscribe before the response is handled,
                    // as every observer in this class does.
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: ExploreListResult?) {
                        getView().onExploreList(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * Loads an entry by exploreID together with a page, so the detail response is itself paged.
     * The result, even when it is null, goes to onExploreDetail.
     */
    override fun getExploreDetail(exploreID: String, page: String) {
        mRetrofit.create(ApiManifest::class.java).getExploreDetail(UserInfoUtils.getToken(), exploreID, page, "10")
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<ExploreDetailResult>(getView()) {

                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: ExploreDetailResult?) {
                        getView().onExploreDetail(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        getView().onFailure(msg)
                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * Sends a collect request with the token. Neither a success nor an error reaches any view
     * callback, so nothing on the view changes because of this reply.
     */
    override fun collectExplore(exploreID: String) {
        mRetrofit.create(ApiManifest::class.java).collectExplore(UserInfoUtils.getToken(), exploreID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>() {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {

                    }

                    override fun onHandleError(code: Int, msg: String?) {

                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * Works the same way as collectExplore but calls unCollectExplore, and its handlers are
     * likewise empty.
     */
    override fun unCollectExplore(exploreID: String) {
        mRetrofit.create(ApiManifest::class.java).unCollectExplore(UserInfoUtils.getToken(), exploreID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>() {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {

                    }

                    override fun onHandleError(code: Int, msg: String?) {

                    }

                    override fun onHandleComplete() {
                    }

                })
    }

    /**
     * Adds a goods item with the chosen propertyID, and the third argument is fixed at "1" on
     * every call. Success shows the server msg through onTips; because it is read with ?., a null
     * result gives onTips a null.
     */
    override fun addCart(goodsID: String, propertyID: String) {
        mRetrofit.create(ApiManifest::class.java).addCart(UserInfoUtils.getToken(), goodsID, "1", propertyID)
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
