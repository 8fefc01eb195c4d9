/*
 * Records the value the user picked for one property row into the dialog's mRecorder, keyed by
 * that row's attr_id, and asks the listener to refresh the price once the recorded count equals
 * mPropertiesNum.
 */
package com.belrivel.kemai.widget.dialog

import cc.runa.rsupport.utils.RViewHolder
import com.belrivel.kemai.bean.goods.PropertyBean
import com.belrivel.kemai.bean.goods.PropertyEntity
import com.belrivel.kemai.widget.dialog.PropertyDialog.PropertyAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 属性的标签的select监听器
 */
class PropertyTagSelectListener(private val adapter: PropertyAdapter, private val propertyTf: TagFlowLayout, private val holder: RViewHolder, private val properties: List<*>) : TagFlowLayout.OnSelectListener {
    override fun onSelected(selectPosSet: MutableSet<Int>?) {
        if (selectPosSet!!.isEmpty())
            propertyTf.adapter.setSelectedList(0)
        var position = 0

        // Indices are summed, so a single selection {2} gives position 2; an empty set leaves
        // position 0, matching the first tag reselected just above.
        for (integer in selectPosSet) {
            position+=integer
        }

        adapter.dialog.mRecorder[(adapter.data[holder.adapterPosition] as PropertyBean).attr_id] = (properties[position] as PropertyEntity).attr_value

        if (adapter.dialog.mPropertiesNum != -1 && adapter.dialog.mPropertiesNum == adapter.dialog.mRecorder.size)
            adapter.dialog.mListener?.onRefreshPrice(adapter.dialog.mRecorder)
    }
}
