/*
 * Adds an MVP presenter to BaseActivity. The presenter comes from the subclass's createPresenter
 * and is attached before the base onCreate runs, so it already exists when initResView runs.
 * onDestroy detaches it before the base teardown.
 */
package cc.runa.rsupport.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cc.runa.rsupport.frame.BasePresenter;
import cc.runa.rsupport.frame.BaseView;

/**
 * MVP Activity 基类：创建 Presenter 并绑定本页
 */
@SuppressWarnings("unchecked")
public abstract class BaseRxActivity<P extends BasePresenter> extends BaseActivity implements BaseView {

    public P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Presenter 在 initResView 之前就绪
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaching first clears the presenter's subscriptions while the toast and loading dialog
        // are still alive.
        mPresenter.detachView();
        super.onDestroy();
    }

    /**
     * 创建 Presenter
     */
    protected abstract P createPresenter();
}
