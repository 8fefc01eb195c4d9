/*
 * Opens the goods detail page for a benefit item's product when its view is tapped, starting it
 * from the adapter's context.
 */
package com.belrivel.kemai.ui.activity.member

import android.content.Intent
import android.view.View
import com.belrivel.kemai.bean.member.BenefitResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity

class BenefitExclusiveClickListener(private val adapter: MemberBenefitActivity.BenefitAdapter, private val item: BenefitResult) : View.OnClickListener{
    override fun onClick(v: View?) {
        // The goods id comes through a safe call, so an item without a product sends a null extra
        // under GOODS_ID.
        adapter.context.startActivity(Intent(adapter.context, GoodsDetailActivity::class.java).putExtra(CacheKey.GOODS_ID, item.product?.goods_id))
    }
}
