/*
 * Draws a copy of the current section's header over a RecyclerView whose adapter is a
 * PinnedHeaderAdapter; any other adapter type draws nothing. On every draw pass it finds the
 * nearest pinned position at or above the first visible child. It then creates and binds a fresh
 * view holder for that position and measures and lays it out by hand. Finally it paints the holder
 * at the top, pushing it up as the next pinned item scrolls into it.
 */
package com.belrivel.kemai.widget.decoration

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.belrivel.kemai.ui.adapter.PinnedHeaderAdapter

class PinnedHeaderDecoration : RecyclerView.ItemDecoration() {

    override fun onDrawOver(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDrawOver(c, parent, state)
        if (parent.adapter is PinnedHeaderAdapter) {
            val childCount = parent.childCount
            if (childCount <= 0) {
                return
            }
            val mAdapter = parent.adapter as PinnedHeaderAdapter
            //找到要固定的位置
            val fixedPos = getFixedPos(parent.getChildAdapterPosition(parent.getChildAt(0)),mAdapter)
            if (fixedPos!=-1){
                // A new holder is created and bound on each call; its view is never attached to
                // the list and is only painted onto the canvas.
                val pinnedHeader = mAdapter.onCreateViewHolder(parent, mAdapter.getItemViewType(fixedPos))
                mAdapter.onBindViewHolder(pinnedHeader,fixedPos)
                val itemView = pinnedHeader.itemView
                ensureFixedViewLayout(itemView,parent)
                var moveY = 0
                // When a visible pinned item's top falls inside the header's height, the header is
                // shifted up so its bottom meets that item. For example, a 100px header with an
                // item top at 40 gives moveY -60. Tops of 0 or less, or tops at least the height,
                // leave the header in place, and a later match overrides an earlier one.
                for (i in 0 until childCount){
                    if (mAdapter.isPinnedPosition(parent.getChildAdapterPosition(parent.getChildAt(i)))){
                        val topView = parent.getChildAt(i)
                        val topY = topView.top
                        val viewHeight = itemView.height
                        if (topY in 1 until viewHeight){
                            moveY = topY - viewHeight
                        }
                    }
                }
                //复制view给canvas进行绘制
                val save = c.save()
                val headerLp = itemView.layoutParams as RecyclerView.LayoutParams
                c.translate(headerLp.leftMargin.toFloat(),moveY.toFloat())
                // Clipping to the measured height keeps the painted header inside its own band
                // after the translation.
                c.clipRect(0,0,parent.width,itemView.measuredHeight)
                itemView.draw(c)
                c.restoreToCount(save)

            }

        }
    }

    @SuppressLint("WrongConstant")
    private fun ensureFixedViewLayout(
        fixedView: View,
        recyclerView: RecyclerView
    ) {
        // A freshly created view has not been laid out yet, so it is measured and laid out here
        // before drawing; without this its size would be zero.
        if (fixedView.isLayoutRequested) {
            val headerLayoutParams = fixedView.layoutParams as RecyclerView.LayoutParams
            // The width is the list width minus the header's horizontal margins. A positive fixed
            // height is used exactly; otherwise the view takes its natural height.
            fixedView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    recyclerView.measuredWidth - headerLayoutParams.leftMargin - headerLayoutParams.rightMargin,
                    View.MeasureSpec.EXACTLY
                ),
                if (headerLayoutParams.height > 0) {

                    View.MeasureSpec.makeMeasureSpec(
                        headerLayoutParams.height,
                        View.MeasureSpec.EXACTLY
                    )

                } else {

                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )

                }
            )
            fixedView.layout(0, 0, fixedView.measuredWidth, fixedView.measuredHeight)

        }
    }

    private fun getFixedPos(firstViewIndex: Int, mAdapter: PinnedHeaderAdapter): Int {
        // Walks back from the first visible position to 0 and returns the first pinned position
        // found, or -1 if there is none.
        for (i in firstViewIndex downTo 0){
            if (mAdapter.isPinnedPosition(i)){
                return i
            }
        }
        return -1
    }
}
