/*
 * Runs getLazyData once for each view lifetime, at the first onResume. When paired with the pager
 * adapter's resume-only-current mode, data loads only once the page is actually shown.
 */
package cc.runa.rsupport.base.fragment;

import cc.runa.rsupport.frame.BasePresenter;

/**
 * 懒加载 Fragment：页面第一次可见时调用 getLazyData
 */
public abstract class BaseLazyFragment<P extends BasePresenter> extends BaseRxFragment<P> {

    private boolean mLoaded;

    @Override
    public void onResume() {
        super.onResume();
        if (!mLoaded) {
            mLoaded = true;
            getLazyData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 布局重建后重新加载
        mLoaded = false;
    }

    /**
     * 加载数据
     */
    protected abstract void getLazyData();
}
