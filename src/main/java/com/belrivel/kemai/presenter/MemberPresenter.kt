/*
 * Fetches member information, member exclusive data and member benefits, each identified by the
 * stored token. Each result is passed to its own MemberContract.View callback. The three methods
 * share no state. Each one builds the ApiManifest service on mRetrofit, applies RxSchedulers,
 * registers its disposable with addSubscribe and sends errors to view.onFailure.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.home.func.MExclusiveResult
import com.belrivel.kemai.bean.member.MemberBenefitResult
import com.belrivel.kemai.bean.mine.MemberResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.MemberContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class MemberPresenter : BasePresenter<MemberContract.View>(), MemberContract.Model {

    /**
     * Client for this presenter, created by RetrofitFactory with the NetConfig base URL.
     */
    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * The result goes to getInfoSuccess; a null body is passed on as null.
     */
    override fun getMemberInfo() {
        mRetrofit.create(ApiManifest::class.java).getMemberInfo(UserInfoUtils.getToken())
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MemberResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MemberResult?) {
                        view.getInfoSuccess(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Loads exclusive data through getMemberExclusive with the token and hands it to
     * onExclusiveData.
     */
    override fun getExclusiveData(page: String) {
        mRetrofit.create(ApiManifest::class.java).getMemberExclusive(UserInfoUtils.getToken())
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MExclusiveResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MExclusiveResult?) {
                        view.onExclusiveData(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Loads benefits for the current member, who is identified only by the token.
     */
    override fun getMemberBenefit() {
        mRetrofit.create(ApiManifest::class.java).getMemberBenefit(UserInfoUtils.getToken())
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MemberBenefitResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MemberBenefitResult?) {
                        view.onGetBenefit(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        // The code argument is ignored; only msg reaches the view.
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }
}
