/*
 * Stand-in for the SmartRefreshLayout 1.x SDK's header.ClassicsHeader, written from this app's
 * calls (SmartRefreshLayout.setOnRefreshListener): the app sets no header, counting on the one 1.x
 * brought along, so the stand-in SmartRefreshLayout puts this plain text header in when its layout
 * gives none. The served 2.x kernel has no header, and without one a pull never refreshes.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class ClassicsHeader extends SimpleComponent implements RefreshHeader {

    private static final String REFRESH_HEADER_PULLING = "下拉可以刷新";
    private static final String REFRESH_HEADER_RELEASE = "释放立即刷新";
    private static final String REFRESH_HEADER_REFRESHING = "正在刷新...";

    private final TextView mTitleText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mSpinnerStyle = SpinnerStyle.Translate;
        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        mTitleText.setPadding(0, padding, 0, padding);
        mTitleText.setText(REFRESH_HEADER_PULLING);
        addView(mTitleText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (newState == RefreshState.ReleaseToRefresh) {
            mTitleText.setText(REFRESH_HEADER_RELEASE);
        } else if (newState == RefreshState.Refreshing || newState == RefreshState.RefreshReleased) {
            mTitleText.setText(REFRESH_HEADER_REFRESHING);
        } else {
            mTitleText.setText(REFRESH_HEADER_PULLING);
        }
    }
}
