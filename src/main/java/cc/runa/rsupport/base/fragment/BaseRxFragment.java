/*
 * Fragment counterpart of BaseRxActivity. It builds the toast and loading dialog from the attach
 * context, creates the presenter and optionally subscribes to EventBus in onCreate, inflates
 * bindLayoutID in onCreateView, and passes the root view to initResView. Teardown happens in
 * onDestroy rather than onDestroyView, so the presenter and the subscription survive view
 * recreation while the fragment sits on a back stack. Events reach onEventBus on the main thread.
 */
package cc.runa.rsupport.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.frame.BasePresenter;
import cc.runa.rsupport.frame.BaseView;
import cc.runa.rsupport.widget.agent.CenterToast;
import cc.runa.rsupport.widget.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MVP Fragment 基类：创建 Presenter 并绑定本页
 */
@SuppressWarnings("unchecked")
public abstract class BaseRxFragment<P extends BasePresenter> extends BaseFragment implements BaseView {

    public Context mContext;

    public P mPresenter;

    private CenterToast mToastMaster;

    private LoadingDialog mLoadingDialog;

    /**
     * The toast and dialog are built here, before onCreate, so they already exist when
     * createPresenter and registerEvent run.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mToastMaster = new CenterToast(context);
        mLoadingDialog = new LoadingDialog(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching after onAttach means BasePresenter.attachView reads getContext() from an
        // attached fragment and keeps a non-null context.
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        if (registerEvent()) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(bindLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initResView gets the root view directly, since this class has no find helper like
        // BaseActivity's.
        initResView(view);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Detaching clears the presenter's disposables, which cancels the requests it still
        // tracks.
        mPresenter.detachView();
        mToastMaster.intercept();
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 布局
     */
    protected abstract int bindLayoutID();

    /**
     * 初始化控件
     *
     * @param rootView 根布局
     */
    protected abstract void initResView(View rootView);

    /**
     * 创建 Presenter
     */
    protected abstract P createPresenter();

    /**
     * 是否接收事件
     */
    protected boolean registerEvent() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DefaultEvent<Object> event) {
        onEventBus(event);
    }

    /**
     * 收到事件，registerEvent 返回 true 时生效
     */
    public void onEventBus(DefaultEvent<Object> event) {
    }

    public void showToast(String msg) {
        mToastMaster.updateTips(msg).launch();
    }

    @Override
    public void showLoading() {
        // Unlike BaseActivity, there is no isFinishing check here; only the showing state keeps a
        // second call from showing the dialog again.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean isLoading() {
        return mLoadingDialog.isShowing();
    }

    @Override
    public void onError(Exception ex) {
        showToast(ex.getMessage());
    }

    @Override
    public void onFailure(String msg) {
        showToast(msg);
    }

    @Override
    public void onTips(String msg) {
        showToast(msg);
    }
}
