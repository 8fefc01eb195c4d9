/*
 * Binds explore items into cards, sizing each cover from the screen width and the item's scale
 * before loading it with Glide center crop and showing the name.
 */
package com.belrivel.kemai.ui.adapter

import android.widget.ImageView

import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.ExploreResult

/**
 * 发现频道Adapter
 */
class ExploreAdapter(data: MutableList<ExploreResult>?) : BaseQuickAdapter<ExploreResult, RViewHolder>(R.layout.item_explore, data) {

    override fun convert(holder: RViewHolder, item: ExploreResult) {
        val coverView = holder.getView<ImageView>(R.id.iv_explore_cover)
        val layoutParams = coverView.layoutParams

        // 设置当前图片的宽高
        layoutParams.width = (DesignUtils.getScreenWidth(context) - DesignUtils.dp2px(context, 36F)) / 2
        // Height is width divided by scale; e.g. a 1080px screen at 3x density gives (1080 - 108)
        // / 2 = 486px wide, and scale 0.75 gives 648px tall.
        layoutParams.height = (layoutParams.width / item.scale).toInt()
        coverView.layoutParams = layoutParams

        Glide.with(context)
            .load(item.child?.cover_file)
            .apply(RequestOptions.centerCropTransform())
            .into(coverView)

        holder.setText(R.id.tv_explore_name, item.child?.explore_name)
    }
}
