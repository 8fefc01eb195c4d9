/*
 * Stand-in for the SmartRefreshLayout 1.x SDK's listener.OnLoadMoreListener, written from this
 * app's calls: implemented by the list screens and passed to SmartRefreshLayout.setOnLoadMoreListener.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
