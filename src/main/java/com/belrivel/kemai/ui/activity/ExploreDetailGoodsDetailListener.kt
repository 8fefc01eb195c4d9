/*
 * Opens the goods detail screen for one explore-detail item. It starts GoodsDetailActivity from
 * the adapter's context and puts the item's goods_id under CacheKey.GOODS_ID.
 */
package com.belrivel.kemai.ui.activity

import android.content.Intent
import android.view.View
import com.belrivel.kemai.bean.explore.ExploreDetailChild
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity

// 探店详情商品详情点击监听
class ExploreDetailGoodsDetailListener(
    private val adapter: ExploreDetailActivity.ContentAdapter,
    private val item: ExploreDetailChild
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only the goods id is passed; the item's product id is not sent to the detail screen.
        adapter.context.startActivity(
            Intent(
                adapter.context,
                GoodsDetailActivity::class.java
            )
                .putExtra(CacheKey.GOODS_ID, item.goods_id)
        )
    }
}
