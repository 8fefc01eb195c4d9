/*
 * Turns a list of FilterEntity.FilterBean into tags for a FlowLayout. It inflates one
 * tag_store_filter TextView for each entry, using the context of the owning
 * FilterWindow.FilterAdapter.
 */
package com.belrivel.kemai.widget.window

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mall.FilterEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class FilterTagAdapter(
    private val adapter: FilterWindow.FilterAdapter,
    private val item: FilterEntity, list: List<FilterEntity.FilterBean>) : TagAdapter<FilterEntity.FilterBean>(list) {
    override fun getView(parent: FlowLayout, pos: Int, bean: FilterEntity.FilterBean?): View {
        // The cast requires the layout root to be a TextView. A null bean leaves the text empty.
        val tv = LayoutInflater.from(adapter.context).inflate(R.layout.tag_store_filter, parent, false) as TextView
        tv.text = bean?.name
        return tv
    }
}
