package com.belrivel.kemai.widget.goods

import androidx.recyclerview.widget.RecyclerView

/**
 *```
 * 列表滚动监听：向下滚动到底部时回调
 *```
 */
abstract class RvScrollListener : RecyclerView.OnScrollListener(), BottomListener {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Only a downward scroll that can go no further counts as reaching the bottom.
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onScrollToBottom()
        }
    }

    override fun onScrollToBottom() {}
}
