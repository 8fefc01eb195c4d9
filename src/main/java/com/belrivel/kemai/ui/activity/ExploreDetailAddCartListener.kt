/*
 * Adds one explore-detail item to the cart by passing its goods and product ids to the presenter
 * of the adapter's activity.
 */
package com.belrivel.kemai.ui.activity

import android.view.View
import com.belrivel.kemai.bean.explore.ExploreDetailChild

// 探店详情添加购物车点击监听
class ExploreDetailAddCartListener(
    private val adapter: ExploreDetailActivity.ContentAdapter,
    private val item: ExploreDetailChild
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.activity.mPresenter.addCart(item.goods_id, item.product_id)
    }
}
