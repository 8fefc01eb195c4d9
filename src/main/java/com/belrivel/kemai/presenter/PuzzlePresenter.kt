/*
 * Loads puzzle information for the signed-in user and submits an address for a prize order,
 * forwarding results to PuzzleContract.View. Both requests send the token from UserInfoUtils and
 * go through ApiManifest on mRetrofit with the RxSchedulers transformer. Each hands its Disposable
 * to addSubscribe, and errors pass only their message to view.onFailure.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.PuzzleResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.PuzzleContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class PuzzlePresenter : BasePresenter<PuzzleContract.View>(), PuzzleContract.Model {

    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Sends nothing but the token. The whole PuzzleResult, possibly null, goes to
     * onGetInfoSuccess.
     */
    override fun getPuzzleInfo() {
        mRetrofit.create(ApiManifest::class.java).getPuzzleInfo(UserInfoUtils.getToken())
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<PuzzleResult>(view){
                    override fun onHandlePrepare(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onHandleSuccess(result: PuzzleResult?) {
                        view.onGetInfoSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }
                })
    }

    /**
     * Links the chosen address to the prize order identified by orderID.
     */
    override fun fillPrizeAddress(orderID: String, addressID: String) {
        mRetrofit.create(ApiManifest::class.java).fillPrizeAddress(UserInfoUtils.getToken(), orderID, addressID)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<BaseResult>(view){
                    override fun onHandlePrepare(d: Disposable?) {
                        addSubscribe(d)
                    }

                    override fun onHandleSuccess(result: BaseResult?) {
                        // Falls back to the fixed claim-success text when the result or its msg is
                        // null, so onFillSuccess always receives a non-null string.
                        view.onFillSuccess(result?.msg?:"领取成功")
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }
                })
    }
}
