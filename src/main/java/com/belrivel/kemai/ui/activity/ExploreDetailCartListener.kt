/*
 * Opens the activity's cart window with the explore_goods list from the result captured when this
 * listener was created.
 */
package com.belrivel.kemai.ui.activity

import android.view.View
import com.belrivel.kemai.bean.explore.ExploreDetailResult

// 探店详情购物车弹窗点击监听
class ExploreDetailCartListener(
    private val result: ExploreDetailResult,
    private val activity: ExploreDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showCartWindow(result.result.explore_goods)
    }
}
