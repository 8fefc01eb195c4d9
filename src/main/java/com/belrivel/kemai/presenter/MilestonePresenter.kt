/*
 * Loads a milestone list for the token held by UserInfoUtils and reports it to a
 * MilestoneContract.View. init supplies the Retrofit that RetrofitFactory builds for NetConfig's
 * base URL. getMilestoneList turns it into an ApiManifest service, runs the request through the
 * RxSchedulers transformer and subscribes a BaseObserver that maps success to onMilestoneList and
 * errors to onFailure.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.member.MilestoneListResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.MilestoneContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class MilestonePresenter: BasePresenter<MilestoneContract.View>(), MilestoneContract.Model {

    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    override fun getMilestoneList() {
        // mRetrofit must already be set when this runs, or the !! throws NullPointerException
        // before any request is made.
        mRetrofit!!.create(ApiManifest::class.java)
            .getMilestoneList(UserInfoUtils.getToken())
            .compose(RxSchedulers().compose())
            .subscribe(object: BaseObserver<MilestoneListResult>(view){
                override fun onHandlePrepare(disposable: Disposable) {
                    addSubscribe(disposable)
                }

                override fun onHandleSuccess(result: MilestoneListResult?) {
                    view.onMilestoneList(result!!)
                }

                // Only the message reaches the view; the error code is dropped.
                override fun onHandleError(code: Int, msg: String) {
                    view.onFailure(msg)
                }

                override fun onHandleComplete() {
                }
            })
    }
}
