/*
 * Stand-in for the SmartRefreshLayout 1.x SDK's api.RefreshLayout, written from this app's calls:
 * the type the old listeners receive (onRefresh/onLoadMore, and onRefresh(mRefreshLayout) from
 * code) and the type setOnRefreshListener returns (WalletActivity chains setOnLoadMoreListener and
 * setEnableAutoLoadMore on it). The old listener setters are added; every other member is the
 * served 2.x kernel's RefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
}
