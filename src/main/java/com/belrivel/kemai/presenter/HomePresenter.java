/*
 * Loads home-screen data for a location and toggles favorites from the home list. Each request is
 * an ApiManifest call on the inherited mRetrofit, passed through RxSchedulers to a BaseObserver.
 * That observer registers its Disposable through addSubscribe and forwards success, or the error
 * message, to HomeContract.View.
 */
package com.belrivel.kemai.presenter;

import cc.runa.rsupport.frame.BasePresenter;
import cc.runa.rsupport.network.BaseObserver;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.network.RetrofitFactory;
import cc.runa.rsupport.network.RxSchedulers;

import com.belrivel.kemai.base.ApiManifest;
import com.belrivel.kemai.bean.home.HomeDataResult;
import com.belrivel.kemai.config.NetConfig;
import com.belrivel.kemai.contract.HomeContract;
import com.belrivel.kemai.utils.UserInfoUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import retrofit2.Retrofit;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Model {

    /**
     * Returns the Retrofit client for NetConfig's base URL, from which both requests build their
     * ApiManifest service.
     */
    @Override
    public Retrofit init() {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl());
    }

    /**
     * lat and lng go to the server as given along with the token. isMore true passes null to
     * BaseObserver instead of the view, and false passes the view.
     */
    @Override
    public void getHomeData(boolean isMore, String lat, String lng) {
        mRetrofit.create(ApiManifest.class)
                .getHomeData(UserInfoUtils.getToken(), lat, lng)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<HomeDataResult>(isMore ? null : getView()) {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   // Registers the Disposable at subscription start so the
                                   // presenter holds it for the request.
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(HomeDataResult result) {
                                   // The whole HomeDataResult goes to loadSuccess whether or not
                                   // isMore was set.
                                   getView().loadSuccess(result);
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
     * true favorites the goods and false unfavorites it. Either way success shows the server
     * message through onTips.
     */
    @Override
    public void collectGoods(String id, boolean yes) {
        Observable observable;
        if (yes) {
            observable = mRetrofit.create(ApiManifest.class)
                    .favoriteGoods(UserInfoUtils.getToken(), id);
        } else {
            observable = mRetrofit.create(ApiManifest.class)
                    .unFavoriteGoods(UserInfoUtils.getToken(), id);
        }
        // Both branches share this scheduling and subscription, and the observer is built with no
        // view.
        observable.compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<BaseResult>() {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(BaseResult result) {
                                   getView().onTips(result.getMsg());
                               }

                               @Override
                               protected void onHandleError(int code, String msg) {
                                   // Only the error message reaches the view.
                                   getView().onFailure(msg);
                               }

                               @Override
                               protected void onHandleComplete() {

                               }
                           }
                );
    }

}
