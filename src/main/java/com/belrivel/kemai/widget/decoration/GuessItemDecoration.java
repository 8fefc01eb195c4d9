/*
 * Adds grid spacing only to items whose view type, as reported by the attached adapter, is 7. All
 * other items keep zero offsets. The adapter is cast to HomeAdapter, so it must be one. The column
 * is the raw adapter position modulo spanCount, so items before the type-7 block affect which
 * column each item counts as.
 */
package com.belrivel.kemai.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cc.runa.rsupport.utils.RLog;

import com.belrivel.kemai.ui.adapter.HomeAdapter;

public class GuessItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceW; // 列间距
    private int spaceH; // 行间距
    private int spanCount;

    public GuessItemDecoration(int spaceH, int spaceW, int spanCount) {
        this.spaceH = spaceH;
        this.spaceW = spaceW;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view) ;

        RLog.d("guess","当前位置为： " + itemPosition);

        HomeAdapter adapter = (HomeAdapter) parent.getAdapter();

        // 只处理类型为7的item
        if(adapter != null && adapter.getItemViewType(itemPosition) == 7 ){

            // Example with spaceW 30 and spanCount 3: column 0 gets left 30 and right 10, column 1
            // gets 20 and 20, column 2 gets 10 and 30. Outer edges and every gap between
            // neighbours then add up to 30.
            int column = itemPosition % spanCount;
            outRect.left = spaceW - column * spaceW / spanCount;
            outRect.right = (column + 1) * spaceW / spanCount;
            // Every type-7 item gets spaceH below it, the last row included. No top offset is set.
            outRect.bottom = spaceH;
        }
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
