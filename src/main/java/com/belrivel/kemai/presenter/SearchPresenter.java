/*
 * Combines remote search with a local search history. Guess suggestions and result pages come from
 * ApiManifest requests whose results reach SearchContract.View. History is kept through
 * SearchHelper as SearchTable rows that hold a key and a time. cacheSearch writes a row,
 * queryRecord reads rows back as plain strings, and clearRecord wipes them. These history methods
 * do no RxJava scheduling, so they run on the calling thread, and they call the view only if it is
 * attached.
 */
package com.belrivel.kemai.presenter;

import android.text.TextUtils;

import cc.runa.rsupport.frame.BasePresenter;
import cc.runa.rsupport.network.BaseObserver;
import cc.runa.rsupport.network.BaseResult;
import cc.runa.rsupport.network.RetrofitFactory;
import cc.runa.rsupport.network.RxSchedulers;

import com.belrivel.kemai.base.ApiManifest;
import com.belrivel.kemai.bean.GuessResult;
import com.belrivel.kemai.bean.SearchResult;
import com.belrivel.kemai.config.NetConfig;
import com.belrivel.kemai.config.db.SearchHelper;
import com.belrivel.kemai.config.db.SearchTable;
import com.belrivel.kemai.contract.SearchContract;
import com.belrivel.kemai.utils.UserInfoUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public class SearchPresenter extends BasePresenter<SearchContract.View> implements SearchContract.Model {

    /**
     * Returns the Retrofit client for NetConfig's base URL; the network methods build their
     * ApiManifest service from the inherited mRetrofit.
     */
    @Override
    public Retrofit init() {
        return RetrofitFactory.getInstance().create(NetConfig.Url.getBaseUrl());
    }

    /**
     * Sends key with a fixed "10" as the first argument and no token; the observer is built with
     * no view.
     */
    @Override
    public void getGuessList(String key) {
        mRetrofit.create(ApiManifest.class)
                .getGuessList("10", key)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<GuessResult>() {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   // Registers the Disposable at subscription start so the
                                   // presenter holds it for the request.
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(GuessResult result) {
                                   getView().onGuessSuccess(result);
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
     * A null or empty key is ignored, so nothing is stored and the view gets no callback.
     */
    @Override
    public void cacheSearch(String key) {
        if (!TextUtils.isEmpty(key)) {
            SearchTable table = new SearchTable();
            table.setKey(key);
            // Stamps the row with the current time in milliseconds.
            table.setSearchTime(System.currentTimeMillis());
            SearchHelper.insertOrReplaceData(table);
            // The row is stored whether or not a view is attached, but the callback is skipped
            // when none is.
            if (isViewAttached()) {
                getView().onCacheSuccess(key);
            }
        }
    }

    @Override
    public void queryRecord(int num) {
        // Keeps only each row's key, in the order queryAll returns them; for example, rows with
        // keys "a" then "b" give ["a", "b"]. An empty result still reaches an attached view as an
        // empty list.
        List<SearchTable> list = SearchHelper.queryAll(num);
        List<String> queryList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            queryList.add(list.get(i).getKey());
        }
        if (isViewAttached()) {
            getView().onQuerySuccess(queryList);
        }
    }

    /**
     * Clears the history and sends no callback to the view.
     */
    @Override
    public void clearRecord() {
        SearchHelper.clearData();
    }

    /**
     * Sends the token, a fixed "10", page, and then key; this observer is built with the view.
     */
    @Override
    public void launchSearch(String key, String page) {
        mRetrofit.create(ApiManifest.class)
                .launchSearch(UserInfoUtils.getToken(), "10", page, key)
                .compose(new RxSchedulers().compose())
                .subscribe(new BaseObserver<SearchResult>(getView()) {
                               @Override
                               protected void onHandlePrepare(Disposable d) {
                                   addSubscribe(d);
                               }

                               @Override
                               protected void onHandleSuccess(SearchResult result) {
                                   // The whole SearchResult page goes to onSearchSuccess.
                                   getView().onSearchSuccess(result);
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
