/*
 * Loads pages of the guess list and toggles the favorite state of a goods item for a guess screen.
 * Both requests use mRetrofit's ApiManifest service with RxSchedulers().compose(), and every error
 * reaches view.onFailure with only its message.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers
import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.GuessResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.GuessContract
import com.belrivel.kemai.utils.UserInfoUtils
import io.reactivex.disposables.Disposable
import retrofit2.Retrofit

class GuessPresenter : BasePresenter<GuessContract.View>(), GuessContract.Model {
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * The first argument is fixed at "10" and the page string is forwarded unparsed, so the caller
     * drives paging entirely; for example, page "2" calls getGuessList("10", "2").
     */
    override fun getGuessList(page: String) {
        mRetrofit.create(ApiManifest::class.java).getGuessList("10", page)
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<GuessResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: GuessResult?) {
                    view.getGuessList(result)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }

    /**
     * When isCollect is true it calls favoriteGoods, and when false it calls unFavoriteGoods, both
     * with the token. Choosing the observable first lets one observer handle either call.
     */
    override fun collectGoods(goodsID: String, isCollect: Boolean) {
        val observable = if (isCollect) {
            mRetrofit.create(ApiManifest::class.java).favoriteGoods(
                UserInfoUtils.getToken(), goodsID)
        } else {
            mRetrofit.create(ApiManifest::class.java).unFavoriteGoods(
                UserInfoUtils.getToken(),
                goodsID
            )
        }
        observable.compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<BaseResult>() {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: BaseResult?) {
                    // Because of the safe call, a null result gives onTips a null message instead
                    // of throwing.
                    view.onTips(result?.msg)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }
}
