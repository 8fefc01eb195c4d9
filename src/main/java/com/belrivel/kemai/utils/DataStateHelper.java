/*
 * Supports a paged list screen. refresh scrolls a list to the top and returns the first page
 * number, and check or showEmpty shows a centred no-data text when the list has nothing to show.
 * The text view is made once and reused. For a BaseQuickAdapter it becomes the adapter's empty
 * view; for any other adapter or none, it is drawn on the RecyclerView's overlay and laid out by
 * hand. Build it with Builder and call initPage before create, because showEmpty and the overlay
 * path use that list.
 */
package com.belrivel.kemai.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrivel.kemai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 列表页的数据状态：分页起始页和空数据提示
 */
public class DataStateHelper {

    /**
     * 分页的第一页
     */
    private static final int FIRST_PAGE = 1;

    private final RecyclerView mPageRv;
    private final TextView mEmptyView;

    private DataStateHelper(Builder builder) {
        mPageRv = builder.pageRv;
        mEmptyView = new TextView(builder.context);
        mEmptyView.setText("暂无数据");
        mEmptyView.setTextColor(ContextCompat.getColor(builder.context, R.color.color979797));
        mEmptyView.setTextSize(14);
        mEmptyView.setGravity(Gravity.CENTER);
        // Fills its parent, so as an empty view it covers the whole list area.
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 重新加载：列表回到顶部，返回第一页的页码
     */
    public int refresh(RecyclerView recyclerView) {
        // Leaves the adapter and data alone; the caller sets its page counter to the returned
        // value and reloads.
        recyclerView.scrollToPosition(0);
        return FIRST_PAGE;
    }

    /**
     * 适配器没有数据时显示空数据提示，有数据时隐藏
     */
    public void check(RecyclerView.Adapter<?> adapter) {
        if (adapter instanceof BaseQuickAdapter) {
            // BaseQuickAdapter 自己在数据为空时显示空布局，头部保持显示
            if (((BaseQuickAdapter<?, ?>) adapter).getData().isEmpty()) {
                showEmpty(adapter);
            }
        } else if (adapter == null || adapter.getItemCount() == 0) {
            showEmpty(adapter);
        } else {
            mPageRv.getOverlay().remove(mEmptyView);
        }
    }

    /**
     * 显示空数据提示
     */
    public void showEmpty() {
        showEmpty(mPageRv.getAdapter());
    }

    private void showEmpty(RecyclerView.Adapter<?> adapter) {
        if (adapter instanceof BaseQuickAdapter) {
            BaseQuickAdapter<?, ?> quickAdapter = (BaseQuickAdapter<?, ?>) adapter;
            // A view can have only one parent, so it is detached from any other parent first; if
            // it is already this adapter's empty view, nothing is redone.
            if (mEmptyView.getParent() == null || mEmptyView.getParent() != quickAdapter.getEmptyLayout()) {
                if (mEmptyView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                }
                quickAdapter.setHeaderWithEmptyEnable(true);
                quickAdapter.setEmptyView(mEmptyView);
            }
        } else {
            // 普通适配器没有空布局，提示画在列表的浮层上
            mPageRv.getOverlay().add(mEmptyView);
            // Overlay views are not measured or laid out by the RecyclerView, so this sizes the
            // text to the list; the posted second pass repeats it after layout in case the list
            // still had zero size.
            layoutEmpty();
            mPageRv.post(this::layoutEmpty);
        }
    }

    private void layoutEmpty() {
        mEmptyView.measure(View.MeasureSpec.makeMeasureSpec(mPageRv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mPageRv.getHeight(), View.MeasureSpec.EXACTLY));
        mEmptyView.layout(0, 0, mPageRv.getWidth(), mPageRv.getHeight());
    }

    public static class Builder {

        private final Context context;
        /**
         * Stays null unless initPage is called, and showEmpty and the overlay path of check then
         * throw NullPointerException.
         */
        private RecyclerView pageRv;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 数据所在的列表
         */
        public Builder initPage(RecyclerView recyclerView) {
            this.pageRv = recyclerView;
            return this;
        }

        public DataStateHelper create() {
            return new DataStateHelper(this);
        }
    }
}
