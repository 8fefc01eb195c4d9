/*
 * Implements the address model by sending a request through the ApiManifest Retrofit interface and
 * passing the outcome to the attached view. A call to getAddressInfo sends the request through
 * RxSchedulers' transformer and subscribes a BaseObserver. Its callbacks register the subscription
 * with the presenter, pass a success result to getSuccess, and pass only the error message to
 * onFailure.
 */
package com.belrivel.kemai.widget.address;

import cc.runa.rsupport.frame.BasePresenter;
import cc.runa.rsupport.network.BaseObserver;
import cc.runa.rsupport.network.RetrofitFactory;
import cc.runa.rsupport.network.RxSchedulers;

import com.belrivel.kemai.base.ApiManifest;
import com.belrivel.kemai.config.NetConfig;

import io.reactivex.disposables.Disposable;

import retrofit2.Retrofit;

/**
 * @Description 地址选择Presenter
 */
public class AddressPickerPresenter extends BasePresenter<AddressPickerContract.View> implements AddressPickerContract.Model {

    @Override
    public Retrofit init() {
        // Builds the Retrofit client for the configured base URL through the shared
        // RetrofitFactory instance.
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl());
    }


    @Override
    public void getAddressInfo(String id) {
        mRetrofit.create(ApiManifest.class).getAddressInfo(id)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<AddressResult>() {
                    @Override
                    protected void onHandlePrepare(Disposable disposable) {
                        // Hands the subscription to the presenter's addSubscribe so the presenter
                        // holds the Disposable for this request.
                        addSubscribe(disposable);
                    }

                    @Override
                    protected void onHandleSuccess(AddressResult rt) {
                        getView().getSuccess(rt);
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        // The numeric error code is dropped here; only the message text reaches
                        // the view.
                        getView().onFailure(msg);
                    }

                    @Override
                    protected void onHandleComplete() {

                    }
                });
    }

}
