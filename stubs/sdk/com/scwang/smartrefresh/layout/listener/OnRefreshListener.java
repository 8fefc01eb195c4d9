/*
 * Stand-in for the SmartRefreshLayout 1.x SDK's listener.OnRefreshListener, written from this app's
 * calls: implemented by the list screens and passed to SmartRefreshLayout.setOnRefreshListener.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
