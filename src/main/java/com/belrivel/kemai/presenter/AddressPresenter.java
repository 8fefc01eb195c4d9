/*
 * Drives the address screens: each public method either checks form input locally or goes straight
 * to an ApiManifest request, then hands the server's answer to the attached AddressContract.View.
 * Every request is built from the inherited mRetrofit, switched through RxSchedulers, and observed
 * by a BaseObserver whose Disposable goes to addSubscribe when the subscription starts. Success
 * reaches one callback per operation (list, add, delete, update), and any error reaches onFailure
 * with the message BaseObserver supplies. The list, add and update requests read the user token
 * from UserInfoUtils at call time.
 */
package com.belrivel.kemai.presenter;

import cc.runa.rsupport.frame.BasePresenter;
import cc.runa.rsupport.network.BaseObserver;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.network.RetrofitFactory;
import cc.runa.rsupport.network.RxSchedulers;
import cc.runa.rsupport.utils.StringUtils;

import com.belrivel.kemai.base.ApiManifest;
import com.belrivel.kemai.bean.goods.AddressAddResult;
import com.belrivel.kemai.bean.goods.AddressDataResult;
import com.belrivel.kemai.config.NetConfig;
import com.belrivel.kemai.contract.AddressContract;
import com.belrivel.kemai.utils.UserInfoUtils;

import io.reactivex.disposables.Disposable;

import retrofit2.Retrofit;

public class AddressPresenter extends BasePresenter<AddressContract.View> implements AddressContract.Model {

    /**
     * Returns the Retrofit client that RetrofitFactory creates for NetConfig's base URL; the
     * request methods below build their ApiManifest service from the inherited mRetrofit.
     */
    @Override
    public Retrofit init() {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl());
    }

    @Override
    public void getAddressList(String keyword) {
        // Sends the keyword with the current token and gives the whole result to getListSuccess,
        // with no filtering done here.
        mRetrofit.create(ApiManifest.class)
                .getAddressList(UserInfoUtils.getToken(), keyword)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<AddressDataResult>(getView()) {
                               // Registers the Disposable as soon as the subscription starts, so
                               // the presenter holds it before any result arrives.
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(AddressDataResult result) {
                                   getView().getListSuccess(result);
                               }

                               @Override
                               protected void onHandleError(int code, String msg) {
                                   // Only the message is forwarded and the error code is dropped,
                                   // so the view cannot tell error kinds apart.
                                   getView().onFailure(msg);
                               }

                               // Nothing runs on completion because every outcome is handled in
                               // the success or error callback.
                               @Override
                               protected void onHandleComplete() {

                               }
                           }
                );
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which sends one message to
     * onFailure and makes no request; for example, a blank name reports the name message even if
     * every other field is blank too. Of the region ids only provinceId is checked, so cityId,
     * areaId and streetId may be empty.
     */
    @Override
    public void addAddress(String name, String phone, String provinceId, String cityId, String areaId, String streetId, String detail, boolean def) {

        if (StringUtils.isEmpty(name)) {
            getView().onFailure("请填写收货人");
        } else if (StringUtils.isEmpty(phone)) {
            getView().onFailure("请填写手机号");
        } else if (phone.length() < 11) {
            getView().onFailure("收货人电话不正确");
        } else if (StringUtils.isEmpty(provinceId)) {
            getView().onFailure("请选择所在地区");
        } else if (StringUtils.isEmpty(detail)) {
            getView().onFailure("请填写详细地址");
        } else {
            // def is sent as a string flag, "1" for true and "0" for false.
            mRetrofit.create(ApiManifest.class)
                    .addAddress(UserInfoUtils.getToken(), name, phone, provinceId, cityId, areaId, streetId, detail, def ? "1" : "0")
                    .compose(new RxSchedulers().compose())
                    .subscribe(new BaseObserver<AddressAddResult>(getView()) {
                                   @Override
                                   protected void onHandlePrepare(Disposable d) {
                                       // Same Disposable registration as the list request, so this
                                       // add is held by the presenter too.
                                       addSubscribe(d);
                                   }

                                   @Override
                                   protected void onHandleSuccess(AddressAddResult result) {
                                       getView().addSuccess(result);
                                   }

                                   @Override
                                   protected void onHandleError(int code, String msg) {
                                       getView().onFailure(msg);
                                   }

                                   @Override
                                   protected void onHandleComplete() {

                                   }
                               }
                    );
        }

    }

    /**
     * Sends only the id and a fixed "2"; this call carries no token.
     */
    @Override
    public void deleteAddress(String id) {
        mRetrofit.create(ApiManifest.class)
                .deleteAddress(id, "2")
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<BaseResult>(getView()) {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(BaseResult result) {
                                   getView().deleteSuccess(result);
                               }

                               @Override
                               protected void onHandleError(int code, String msg) {
                                   getView().onFailure(msg);
                               }

                               @Override
                               protected void onHandleComplete() {

                               }
                           }
                );
    }

    /**
     * Checks only that name, phone and provinceId are non-empty, in that order, and stops at the
     * first failure. Phone length and detail are not checked here, so an 8-character phone or an
     * empty detail goes to the server.
     */
    @Override
    public void updateAddress(String addressId, String name, String phone, String provinceId, String cityId, String areaId, String streetId, String detail, boolean def) {

        if (StringUtils.isEmpty(name)) {
            getView().onFailure("请填写收货人");
        } else if (StringUtils.isEmpty(phone)) {
            getView().onFailure("请填写手机号");
        } else if (StringUtils.isEmpty(provinceId)) {
            getView().onFailure("请选择所在地区");
        } else {
            // addressId follows the token to pick the record, and def maps to "1" or "0" the same
            // way addAddress maps it.
            mRetrofit.create(ApiManifest.class)
                    .updateAddress(UserInfoUtils.getToken(), addressId, name, phone, provinceId, cityId, areaId, streetId, detail, def ? "1" : "0")
                    .compose(new RxSchedulers().compose())
                    .subscribe(new BaseObserver<BaseResult>(getView()) {
                                   @Override
                                   protected void onHandlePrepare(Disposable d) {
                                       addSubscribe(d);
                                   }

                                   @Override
                                   protected void onHandleSuccess(BaseResult result) {
                                       // The server's raw BaseResult is passed to updateSuccess
                                       // unchanged.
                                       getView().updateSuccess(result);
                                   }

                                   @Override
                                   protected void onHandleError(int code, String msg) {
                                       getView().onFailure(msg);
                                   }

                                   @Override
                                   protected void onHandleComplete() {

                                   }
                               }
                    );
        }

    }

}
