/*
 * Backs the mall and goods-detail screens: it loads mall data, goods details, prices and reviews,
 * and sends favorite, cart and notice-subscription actions. Each method builds an ApiManifest
 * request from the inherited mRetrofit, applies RxSchedulers, and subscribes a BaseObserver that
 * registers its Disposable through addSubscribe. That observer forwards success to a matching
 * GoodsContract.View callback and errors to onFailure. Observers differ in their constructor
 * argument: most get the view, getMallData passes null when isMid is true, and getGoodsPrice,
 * getReviews and collectGoods use the no-argument form. favoriteGoods and unFavoriteGoods hit the
 * same two endpoints as collectGoods but report through different view callbacks.
 */
package com.belrivel.kemai.presenter;

import cc.runa.rsupport.frame.BasePresenter;
import cc.runa.rsupport.network.BaseObserver;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.network.RetrofitFactory;
import cc.runa.rsupport.network.RxSchedulers;
import cc.runa.rsupport.utils.StringUtils;

import com.belrivel.kemai.base.ApiManifest;
import com.belrivel.kemai.bean.goods.GoodsDataResult;
import com.belrivel.kemai.bean.goods.GoodsPriceBean;
import com.belrivel.kemai.bean.goods.MallDataResult;
import com.belrivel.kemai.bean.goods.ReviewResult;
import com.belrivel.kemai.config.NetConfig;
import com.belrivel.kemai.contract.GoodsContract;
import com.belrivel.kemai.utils.UserInfoUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import retrofit2.Retrofit;

public class GoodsPresenter extends BasePresenter<GoodsContract.View> implements GoodsContract.Model {

    /**
     * Returns the Retrofit client for NetConfig's base URL; every request method here builds its
     * service from the inherited mRetrofit.
     */
    @Override
    public Retrofit init() {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl());
    }

    /**
     * isMid picks the observer's constructor argument: true passes null and false passes the view.
     * The request and the success callback are the same either way.
     */
    @Override
    public void getMallData(boolean isMid) {
        mRetrofit.create(ApiManifest.class)
                .getMallData(UserInfoUtils.getToken())
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<MallDataResult>(isMid ? null : getView()) {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   // Registers the Disposable at subscription start so the
                                   // presenter holds it for the whole request.
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(MallDataResult result) {
                                   getView().getMallSuccess(result);
                               }

                               @Override
                               protected void onHandleError(int code, String msg) {
                                   // Only the message reaches the view and the code is dropped.
                                   getView().onFailure(msg);
                               }

                               @Override
                               protected void onHandleComplete() {

                               }
                           }
                );
    }

    @Override
    public void getGoodsInfo(String id, String code) {
        // A null or empty code is turned into "" before sending, so this request never carries
        // null for it; for example, code null is sent as "".
        mRetrofit.create(ApiManifest.class)
                .getGoodsInfo(UserInfoUtils.getToken(), id, (code == null || code.isEmpty()) ? "" : code)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<GoodsDataResult>(getView()) {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(GoodsDataResult result) {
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
     * An empty id is rejected locally with a prompt and nothing is sent. Otherwise the id and code
     * go to the server, with code passed as given and without the empty-to-"" step used by
     * getGoodsInfo.
     */
    @Override
    public void getGoodsPrice(String id, String code) {

        if (StringUtils.isEmpty(id)) {
            getView().onFailure("请选择商品属性");
        } else {
            mRetrofit.create(ApiManifest.class)
                    .getGoodsPrice(UserInfoUtils.getToken(), id, code)
                    .compose(new RxSchedulers().compose())
                    .subscribe(new BaseObserver<GoodsPriceBean>() {
                                   @Override
                                   protected void onHandlePrepare(Disposable d) {
                                       addSubscribe(d);
                                   }

                                   @Override
                                   protected void onHandleSuccess(GoodsPriceBean result) {
                                       getView().getPriceSuccess(result);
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
     * Marks the goods as a favorite and reports to onFavoriteSuccess; unFavoriteGoods below has
     * the same shape and reports to onUnFavoriteSuccess.
     */
    @Override
    public void favoriteGoods(String id) {
        mRetrofit.create(ApiManifest.class)
                .favoriteGoods(UserInfoUtils.getToken(), id)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<BaseResult>(getView()) {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(BaseResult result) {
                                   getView().onFavoriteSuccess(result);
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

    @Override
    public void unFavoriteGoods(String id) {
        mRetrofit.create(ApiManifest.class)
                .unFavoriteGoods(UserInfoUtils.getToken(), id)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<BaseResult>(getView()) {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(BaseResult result) {
                                   getView().onUnFavoriteSuccess(result);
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
     * goodsId, code and number are sent as given with no local checks.
     */
    @Override
    public void addCart(String goodsId, String code, String number) {
        mRetrofit.create(ApiManifest.class)
                .addCart(UserInfoUtils.getToken(), goodsId, code, number)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<BaseResult>(getView()) {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(BaseResult result) {
                                   // Success calls addCartResult without passing the result object
                                   // on.
                                   getView().addCartResult();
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
     * The arguments are sent in a different order from the parameters: a fixed "10" first, then
     * page, then id, then paging, data and type; no token is sent.
     */
    @Override
    public void getReviews(String id, String page, String paging, String data, String type) {
        mRetrofit.create(ApiManifest.class)
                .getReviews("10", page, id, paging, data, type)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<ReviewResult>() {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(ReviewResult result) {
                                   getView().getReviews(result);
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
     * Sends the goods id and code with the token.
     */
    @Override
    public void subscribeNotice(String id, String code) {
        mRetrofit.create(ApiManifest.class)
                .subscribeNotice(UserInfoUtils.getToken(), id, code)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<BaseResult>(getView()) {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(BaseResult result) {
                                   // Success shows the server's own message through onTips rather
                                   // than a dedicated callback.
                                   getView().onTips(result.getMsg());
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
     * yes picks the endpoint: true calls favoriteGoods and false calls unFavoriteGoods. Both
     * report success the same way, with the server message sent to onTips.
     */
    @Override
    public void collectGoods(String id, boolean yes) {
        // Holds whichever endpoint call yes selects, so scheduling and subscription are written
        // only once.
        Observable observable;
        if (yes) {
            observable = mRetrofit.create(ApiManifest.class)
                    .favoriteGoods(UserInfoUtils.getToken(), id);
        } else {
            observable = mRetrofit.create(ApiManifest.class)
                    .unFavoriteGoods(UserInfoUtils.getToken(), id);
        }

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
                                   getView().onFailure(msg);
                               }

                               @Override
                               protected void onHandleComplete() {

                               }
                           }
                );
    }

}
