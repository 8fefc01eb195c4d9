/*
 * Stand-in for the SmartRefreshLayout 1.x SDK's SmartRefreshLayout, written from this app's calls:
 * the old class name (layouts and code) on the served 2.x kernel, which does all the work. Added
 * here: the old listener setters, and the header and footer 1.x brought along when a layout gives
 * none (ClassicsHeader, and ClassicsFooter with its REFRESH_FOOTER_NOTHING text). finishRefresh,
 * finishLoadMore, finishLoadMoreWithNoMoreData, resetNoMoreData, setEnableAutoLoadMore,
 * setEnableRefresh and setEnableLoadMore are the kernel's.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        if (getRefreshHeader() == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (getRefreshFooter() == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        super.onAttachedToWindow();
    }

    /**
     * The kernel calls back with itself, which is this layout, so the old listener gets it under the
     * old interface.
     */
    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(layout -> listener.onRefresh(this));
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(layout -> listener.onLoadMore(this));
        return this;
    }
}
