/*
 * Loads the mall's filter options and pages of goods, handing each result to MallContract.View.
 * Both calls build the ApiManifest service on mRetrofit, apply RxSchedulers, register their
 * disposable with addSubscribe and send errors to view.onFailure.
 */
package com.belrivel.kemai.presenter

import cc.runa.rsupport.frame.BasePresenter
import cc.runa.rsupport.network.BaseObserver
import cc.runa.rsupport.network.RetrofitFactory
import cc.runa.rsupport.network.RxSchedulers

import com.belrivel.kemai.base.ApiManifest
import com.belrivel.kemai.bean.mall.MallFilterResult
import com.belrivel.kemai.bean.mall.MallListResult
import com.belrivel.kemai.config.NetConfig
import com.belrivel.kemai.contract.MallContract
import com.belrivel.kemai.utils.UserInfoUtils

import io.reactivex.disposables.Disposable

import retrofit2.Retrofit

class MallPresenter : BasePresenter<MallContract.View>(), MallContract.Model {


    override fun init(): Retrofit {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl())
    }

    /**
     * Unlike the list call, the filter request carries no token.
     */
    override fun getMallFilter() {
        mRetrofit.create(ApiManifest::class.java).getMallFilter()
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MallFilterResult>(view) {

                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MallFilterResult?) {
                        view.getFilterResult(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }

    /**
     * Every filter may be null and is passed through as is; only page is required, and the page
     * size is fixed at "10".
     */
    override fun getCartList(mainClassID: String?, goodsClassID: String?, brandID: String?, originID: String?, focus: String?, sort: String?, isHot: String?, isNew: String?, isDiscover: String?, page: String) {
        // The service takes its filters in a different order from this method's parameters: token,
        // mainClassID, focus, sort, isHot, isNew, isDiscover, brandID, goodsClassID, originID,
        // page size, then page. Keep that order when changing either signature.
        mRetrofit.create(ApiManifest::class.java).getMallList(UserInfoUtils.getToken(), mainClassID, focus, sort, isHot, isNew, isDiscover, brandID, goodsClassID, originID, "10", page)
                .compose(RxSchedulers().compose())
                .subscribe(object : BaseObserver<MallListResult>(view) {
                    override fun onHandlePrepare(disposable: Disposable?) {
                        addSubscribe(disposable)
                    }

                    override fun onHandleSuccess(result: MallListResult?) {
                        // The list result, which may be null, goes to getMallList on the view.
                        view.getMallList(result)
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        view.onFailure(msg)
                    }

                    override fun onHandleComplete() {

                    }

                })
    }
}
