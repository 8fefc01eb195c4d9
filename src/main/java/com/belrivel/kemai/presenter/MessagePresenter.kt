/*
 * Loads one page of the message center for the current user and hands it to MessageContract.View,
 * with errors going to onFailure.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mine.MessageResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.MessageContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class MessagePresenter : BasePresenter<MessageContract.View>(), MessageContract.Model {

    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * The page size is fixed at "10" and is passed before page, following the positional order of
     * getMessageCenter. The caller advances page to load more messages.
     */
    override fun getMsgList(page: String) {
        mRetrofit.create(ApiManifest::class.java).getMessageCenter(UserInfoUtils.getToken(), "10", page)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MessageResult>(view) {
                    // Registers the disposable with addSubscribe as the request starts.
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MessageResult?) {
                        view.onGetMsgList(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

}
