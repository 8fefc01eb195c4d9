/*
 * Fetches sound track data when getSoundTrack is called and passes the result to
 * SoundContract.View, or the error message to onFailure. The request sends no token and uses the
 * Retrofit client for NetConfig's base URL. Like the other presenters, it registers its disposable
 * with addSubscribe.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.SoundResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.SoundContract

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class SoundPresenter : BasePresenter<SoundContract.View>(), SoundContract.Model {
    override fun init(): Retrofit = RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())

    /**
     * This observer is given the view, unlike the ones in SignPresenter.
     */
    override fun getSoundTrack() {
        mRetrofit.create(ApiManifest::class.java)
            .getSoundTrack()
            .compose(RxSchedulers().compose())
            .subscribe(object : BaseObserver<SoundResult>(view) {
                override fun onHandlePrepare(disposable: Disposable?) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(t: SoundResult?) {
                    view.onGetTrackFinish(t)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {}
            })
    }
}
