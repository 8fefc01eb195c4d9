/*
 * Presenter base that holds the view, a context taken from it, and a CompositeDisposable of
 * request subscriptions. Retrofit is built in the constructor through the subclass's init, before
 * any view is attached. detachView nulls the view and disposes every added subscription, so
 * isViewAttached lets late callbacks skip a screen that has already gone.
 */
package cc.runa.rsupport.frame;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import cc.runa.rsupport.base.BaseApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import retrofit2.Retrofit;

/**
 * MVP 的 Presenter 层：持有 View 和本页的请求，View 离开时取消请求
 */
public abstract class BasePresenter<V extends BaseView> {

    protected Retrofit mRetrofit;

    private V mView;
    private Context mContext;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public BasePresenter() {
        // init runs inside the base constructor, so the subclass's own field initialisers have not
        // run yet when it is called.
        mRetrofit = init();
    }

    public abstract Retrofit init();

    public void attachView(V view) {
        mView = view;
        if (view instanceof Activity) {
            mContext = (Context) view;
        } else if (view instanceof Fragment) {
            mContext = ((Fragment) view).getContext();
        }
    }

    public void detachView() {
        mView = null;
        // clear disposes the subscriptions but keeps the container usable, so the presenter can be
        // attached again.
        mDisposables.clear();
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public Context getContext() {
        // Falls back to the Application when no context was captured, for example when the view is
        // neither an Activity nor a Fragment.
        return mContext != null ? mContext : BaseApplication.getInstance();
    }

    public void addSubscribe(Disposable disposable) {
        if (disposable != null) {
            mDisposables.add(disposable);
        }
    }
}
