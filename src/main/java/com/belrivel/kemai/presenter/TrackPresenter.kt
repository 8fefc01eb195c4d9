/*
 * Loads the user's track list page by page and switches goods between favourite and not. Both
 * methods build the ApiManifest service from the inherited mRetrofit and send the token from
 * UserInfoUtils.getToken(). They apply RxSchedulers and subscribe a BaseObserver that registers
 * its disposable through addSubscribe and sends error messages to view.onFailure.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers
import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mine.TrackListResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.TrackContract
import com.belrivel.kemai.utils.UserInfoUtils
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

class TrackPresenter : BasePresenter<TrackContract.View>(), TrackContract.Model {

    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * key and page are passed through unchanged, followed by a fixed "10". The result, which may
     * be null, goes to view.onGetTrackFinish.
     */
    override fun getTrackList(key: String, page: String) {
        mRetrofit.create(ApiManifest::class.java).getTrackList(UserInfoUtils.getToken(), key, page, "10")
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<TrackListResult>() {
                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandlePrepare(d: Disposable?) {
                    addSubscribe(d)
                }

                override fun onHandleComplete() {

                }

                override fun onHandleSuccess(result: TrackListResult?) {
                    view.onGetTrackFinish(result)
                }

            })
    }


    override fun collectGoods(goodsID: String, isCollect: Boolean) {
        // isCollect picks the endpoint: true calls favoriteGoods and false calls unFavoriteGoods,
        // both with the same token and goodsID. The chosen Observable is then scheduled and
        // subscribed once.
        val d = if (isCollect) mRetrofit.create(ApiManifest::class.java)
            .favoriteGoods(UserInfoUtils.getToken(), goodsID) else mRetrofit.create(ApiManifest::class.java)
            .unFavoriteGoods(UserInfoUtils.getToken(), goodsID)
        d.compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandlePrepare(d: Disposable?) {
                    addSubscribe(d)
                }

                override fun onHandleComplete() {

                }

                // Only the server message reaches the view, and if result is null, onTips receives
                // null.
                override fun onHandleSuccess(result: BaseResult?) {
                    view.onTips(result?.msg)
                }

            })
    }

}
