/*
 * Base activity whose onCreate builds a status-bar helper, a centred toast and a loading dialog,
 * optionally subscribes to EventBus, and then inflates the subclass layout and calls initResView.
 * onDestroy undoes these steps: it unsubscribes, stops the toast and dismisses a dialog that is
 * still showing. Events arrive only when registerEvent returns true and are forwarded on the main
 * thread to onEventBus. The helper methods route errors, failures and tips to the toast and keep
 * the dialog from being shown on a finishing activity.
 */
package cc.runa.rsupport.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cc.runa.rsupport.bean.DefaultEvent;
import cc.runa.rsupport.widget.agent.CenterToast;
import cc.runa.rsupport.widget.dialog.LoadingDialog;

import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity 基类：状态栏、提示、加载框、事件
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;

    /**
     * 状态栏，在 bindLayoutID 中配置
     */
    public ImmersionBar mImmersionBar;

    public CenterToast mToastMaster;

    public LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mImmersionBar = ImmersionBar.with(this);
        mToastMaster = new CenterToast(this);
        mLoadingDialog = new LoadingDialog(this);
        // registerEvent runs before setContentView, so an override must not depend on views or on
        // anything set up in initResView.
        if (registerEvent()) {
            EventBus.getDefault().register(this);
        }
        // The toast, dialog and mImmersionBar are created before the layout, so initResView can
        // already use them.
        setContentView(bindLayoutID());
        initResView();
    }

    @Override
    protected void onDestroy() {
        // Checks the actual registration state rather than calling registerEvent again, so a
        // subscription is removed even if that method would now return something different.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mToastMaster.intercept();
        // Dismissing the dialog before the window goes away avoids a leaked-window error.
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
     */
    protected abstract void initResView();

    /**
     * 是否接收事件
     */
    protected boolean registerEvent() {
        return false;
    }

    /**
     * Because of erasure, any posted DefaultEvent reaches this method, whatever its data type.
     * ThreadMode.MAIN delivers it on the UI thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DefaultEvent<Object> event) {
        onEventBus(event);
    }

    /**
     * 收到事件，registerEvent 返回 true 时生效
     */
    public void onEventBus(DefaultEvent<Object> event) {
    }

    public Context getContext() {
        return this;
    }

    public void showToast(String msg) {
        mToastMaster.updateTips(msg).launch();
    }

    public <T extends View> T find(@IdRes int id) {
        return findViewById(id);
    }

    public void showLoading() {
        // Does nothing while the activity is finishing or when the dialog is already up, so
        // repeated calls show it only once.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void showLoading(String msg) {
        // Unlike the no-argument version, this calls show(msg) even when the dialog is already
        // showing.
        if (!isFinishing()) {
            mLoadingDialog.show(msg);
        }
    }

    public void hideLoading() {
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 结束加载并提示结果
     *
     * @param isFailure 是否失败
     * @param msg       提示
     */
    public void hideLoading(boolean isFailure, String msg) {
        if (isFailure) {
            mLoadingDialog.dismissWithFailure(msg);
        } else {
            mLoadingDialog.dismissWithSuccess(msg);
        }
    }

    public boolean isLoading() {
        return mLoadingDialog.isShowing();
    }

    public void onError(Exception ex) {
        // getMessage may be null, and then the toast is given null.
        showToast(ex.getMessage());
    }

    public void onFailure(String msg) {
        showToast(msg);
    }

    public void onTips(String msg) {
        showToast(msg);
    }
}
