/*
 * Handles taps on filter tags inside one row of a FilterWindow.FilterAdapter. Each tap toggles the
 * tapped entry's classID in a selection set held by the adapter's filterWindow, and the row's
 * adapter position picks which set.
 */
package com.belrivel.kemai.widget.window

import android.view.View

import cc.runa.rsupport.utils.RViewHolder

import com.belrivel.kemai.bean.mall.FilterEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

internal class FilterTagClickListener(
    private val adapter: FilterWindow.FilterAdapter,
    private val holder: RViewHolder,
    private val item: FilterEntity) : TagFlowLayout.OnTagClickListener {

    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {

        // Row 1 toggles mBrandPos and row 2 toggles mOriginPos; any other row changes nothing. An
        // id already in the set is removed, otherwise it is added.
        when (holder.getAdapterPosition()) {
            1 -> {
                val id = item.filters[position].classID
                if (adapter.filterWindow.mBrandPos.contains(id)) {
                    adapter.filterWindow.mBrandPos.remove(id)
                } else {
                    adapter.filterWindow.mBrandPos.add(id)
                }

            }
            2 -> {
                val id = item.filters[position].classID
                if (adapter.filterWindow.mOriginPos.contains(id)) {
                    adapter.filterWindow.mOriginPos.remove(id)
                } else {
                    adapter.filterWindow.mOriginPos.add(id)
                }
            }
        }
        // Returning true marks the tap as handled.
        return true
    }
}
