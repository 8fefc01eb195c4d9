/*
 * Toggles the collect state of the current explore entry, using the ImageView's tag as the current
 * state.
 */
package com.belrivel.kemai.ui.activity

import android.view.View
import android.widget.ImageView

// 探店详情收藏/取消收藏点击监听
class ExploreDetailCollectListener(
    private val collectIv: ImageView,
    private val activity: ExploreDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Tag "1" means collected, so the click uncollects. The icon is updated right after the
        // presenter call, within the same click.
        if (collectIv.tag == "1") {
            activity.mPresenter.unCollectExplore(
                activity.mExploreID
            )
            activity.setCollectView(collectIv, true)
        } else {
            activity.mPresenter.collectExplore(
                activity.mExploreID
            )
            activity.setCollectView(collectIv, false)
        }
    }
}
