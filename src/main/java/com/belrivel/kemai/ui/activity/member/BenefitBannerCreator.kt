/*
 * Supplies banner pages as center-cropped image views and fills each one with the banner's file
 * through Glide.
 */
package com.belrivel.kemai.ui.activity.member

import android.content.Context
import android.view.View
import android.widget.ImageView
import cc.runa.rsupport.widget.banner.RBanner
import com.bumptech.glide.Glide
import com.belrivel.kemai.bean.home.BannerBean

class BenefitBannerCreator(private val adapter: MemberBenefitActivity.BenefitAdapter) : RBanner.ViewCreator<BannerBean> {

    /**
     * The view is built on the adapter activity's mContext, not on the context argument.
     */
    override fun createView(context: Context, position: Int): View = ImageView(adapter.activity.mContext).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun updateUI(context: Context, view: View, position: Int, t: BannerBean) {
        Glide.with(context)
            .load(t.file)
            .into(view as ImageView)
    }

}
