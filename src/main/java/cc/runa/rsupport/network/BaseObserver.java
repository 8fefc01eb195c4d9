/*
 * Adapts an RxJava Observer to the response envelope. With a view, onSubscribe shows loading
 * before handing the Disposable to onHandlePrepare, where it can be passed to
 * BasePresenter.addSubscribe. Transport errors map to CODE_NETWORK with a fixed message.
 * onHandleComplete runs only on normal completion, never after onError.
 */
package cc.runa.rsupport.network;

import cc.runa.rsupport.frame.BaseView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口回调：code 为 0 交给 onHandleSuccess，其余和网络错误交给 onHandleError。
 * 传入 view 时，请求期间显示加载框；回复一到即关闭，处理时显示的结果提示得以保留。
 */
public abstract class BaseObserver<T extends BaseResult> implements Observer<T> {

    /**
     * 网络错误时的 code
     */
    public static final int CODE_NETWORK = -1;

    private final BaseView mView;

    public BaseObserver() {
        this(null);
    }

    public BaseObserver(BaseView view) {
        mView = view;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mView != null) {
            mView.showLoading();
        }
        onHandlePrepare(d);
    }

    @Override
    public void onNext(T t) {
        if (mView != null) {
            mView.hideLoading();
        }
        // For example, code 0 goes to onHandleSuccess, while code 401 goes to onHandleError(401,
        // msg) with the server's msg.
        if (t.getCode() == 0) {
            onHandleSuccess(t);
        } else {
            onHandleError(t.getCode(), t.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mView != null) {
            mView.hideLoading();
        }
        // The Throwable is dropped, so every failure, Gson parse errors included, shows the same
        // text.
        onHandleError(CODE_NETWORK, "网络异常，请稍后重试");
    }

    @Override
    public void onComplete() {
        onHandleComplete();
    }

    protected abstract void onHandlePrepare(Disposable d);

    protected abstract void onHandleSuccess(T result);

    protected abstract void onHandleError(int code, String msg);

    protected abstract void onHandleComplete();
}
