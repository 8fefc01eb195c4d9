/*
 * Builds each label of a FlowLayout from a string list, inflating one tag_explore_detail view per
 * entry and setting the string as its text.
 */
package com.belrivel.kemai.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.explore.ExploreDetailResult
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

// 标签适配器
class ExploreDetailTagAdapter(
    private val result: ExploreDetailResult,
    list: List<String>,
    private val activity: ExploreDetailActivity
) : TagAdapter<String?>(list) {
    override fun getView(
        parent: FlowLayout,
        position: Int,
        item: String?
    ): View {
        // The layout root must be a TextView for this cast. Parent supplies layout params, and
        // attachToRoot false leaves adding the view to FlowLayout.
        val tag = LayoutInflater
            .from(activity.mContext)
            .inflate(
                R.layout.tag_explore_detail
                , parent, false
            ) as TextView
        tag.text = item
        return tag
    }
}
