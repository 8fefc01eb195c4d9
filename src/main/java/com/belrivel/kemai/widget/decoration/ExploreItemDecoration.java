/*
 * Spaces items of a staggered grid: each item gets half of spacing on its left and right, the
 * outer edge of the first and last columns gets a second half, and items past the first row get
 * spacing on top. With a header, adapter position 0 gets no offsets and the first-row test counts
 * positions from 1. Views whose layout params are not staggered-grid params get no offsets.
 */
package com.belrivel.kemai.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Des：发现页RecyclerView间距
 */
public class ExploreItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;// 间距
    private int maxSpan;// 列数
    private boolean hasHeader; // 是否有头部

    public ExploreItemDecoration(int spacing, int maxSpan, boolean hasHeader) {
        this.spacing = spacing;
        this.maxSpan = maxSpan;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) { // view:当前itemView
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            //得到当前item的位置
            int itemPosition = parent.getChildAdapterPosition(view);
            int spanIndex = layoutParams.getSpanIndex();// 当前item所在的列

            // The header at position 0 returns before any field is set, so it gets no spacing.
            if (hasHeader && itemPosition == 0) {
                return;
            }

            outRect.left = spacing / 2;
            outRect.right = spacing / 2;

            if (hasHeader) {
                // Example with a header and maxSpan 2: positions 1 and 2 give 0 and 1, both under
                // 2, so they get no top gap; position 3 gives 2 and gets spacing.
                outRect.top = (itemPosition - 1) >= maxSpan ? spacing : 0;
            } else {
                outRect.top = itemPosition >= maxSpan ? spacing : 0;
            }

            // Example with spacing 10 and maxSpan 3: column 0 gets left 10 and right 5, column 1
            // gets 5 and 5, column 2 gets 5 and 10. Every gap between neighbours and every outer
            // edge is then 10. With maxSpan 1 only the first branch runs, so the right edge stays
            // at half.
            if (spanIndex == 0) {
                outRect.left += spacing / 2;
            } else if (spanIndex == maxSpan - 1) {
                outRect.right += spacing / 2;
            }
        }
    }
}
