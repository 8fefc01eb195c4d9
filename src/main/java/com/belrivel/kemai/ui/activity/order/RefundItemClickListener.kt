/*
 * Click handler for one refund list row; it opens RefundDetailActivity for that row's goods, using
 * the adapter's context to start it.
 */
package com.belrivel.kemai.ui.activity.order

import android.content.Intent
import android.view.View
import com.belrivel.kemai.bean.mine.order.SplitOrderResult
import com.belrivel.kemai.cons.CacheKey

/**
 * 项点击事件
 * 参数: Adapter、子item数据
 */
internal class RefundItemClickListener(
    private val adapter: RefundActivity.RefundAdapter,
    private val item: SplitOrderResult
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Only the item's goodsID is passed, under GOODS_ID; no other fields of the row are sent.
        adapter.context.startActivity(
            Intent(adapter.context, RefundDetailActivity::class.java)
                .putExtra(CacheKey.GOODS_ID, item.goodsID)
        )
    }

}
