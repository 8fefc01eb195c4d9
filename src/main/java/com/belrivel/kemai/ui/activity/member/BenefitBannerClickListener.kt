/*
 * Opens a screen for a tapped member-benefit banner, picking the target by the banner's type and
 * starting it from the adapter's context.
 */
package com.belrivel.kemai.ui.activity.member

import android.content.Intent
import cc.runa.rsupport.widget.banner.RBanner
import com.belrivel.kemai.bean.home.BannerBean
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.activity.home.MysteryStoreActivity

class BenefitBannerClickListener(private val adapter: MemberBenefitActivity.BenefitAdapter) : RBanner.OnPageClickListener<BannerBean> {

    override fun onPageClick(position: Int, t: BannerBean) {
        when(t.type) {
            // Type 1 passes content as the goods id for the detail page. Type 3 opens the mystery
            // store with no extras, and any other type does nothing.
            1 ->
                adapter.context.startActivity(Intent(adapter.context, GoodsDetailActivity::class.java).putExtra(CacheKey.GOODS_ID, t.content))
            3 -> adapter.context.startActivity(Intent(adapter.context, MysteryStoreActivity::class.java))
        }
    }

}
