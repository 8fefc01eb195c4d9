/*
 * Spaces items of a grid so that outer column edges and the gaps between columns all get spaceW,
 * and each item gets spaceH below it. With hasHeader, position 0 gets only a bottom gap, and later
 * positions are counted from zero so the columns line up under it. The column count comes from the
 * constructor, not from the layout manager.
 */
package com.belrivel.kemai.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class TrackItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceW; // 列间距
    private int spaceH; // 行间距
    private boolean hasHeader; // 是否有头部
    // 列数
    private int spanCount;

    public TrackItemDecoration(int spaceH, int spaceW, int spanCount, boolean hasHeader) {
        this.spaceH = spaceH;
        this.spaceW = spaceW;
        this.hasHeader = hasHeader;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view) ;

        if (hasHeader) {
            if (itemPosition == 0) {

                // set resets all four sides, so the header has no side margins and only spaceH
                // below it.
                outRect.set(0, 0, 0, spaceH);

                return;

            } else {
                // Example with a header and spanCount 2: position 1 becomes 0 (column 0), and
                // position 2 becomes 1 (column 1).
                itemPosition -= 1;
            }
        }
        // 按列均分水平间距
        int column = itemPosition % spanCount; //item在每行的第几个位置
        // Example with spaceW 30 and spanCount 3: column 0 gets left 30 and right 10, column 1
        // gets 20 and 20, column 2 gets 10 and 30. Each gap between neighbours is 20 + 10 = 30,
        // the same as the outer edges.
        outRect.left = spaceW - column * spaceW / spanCount;
        outRect.right = (column + 1) * spaceW / spanCount;
        // Every item, the last row included, gets spaceH below it. No top offset is set, so the
        // first row touches the top or the header's gap.
        outRect.bottom = spaceH;
    }


    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }
}
