/*
 * Declares list and detail loading for explore content, with the list filtered by tag ID and both
 * paged by a string page. Collect, uncollect and addCart on the Model have no matching View
 * callback here.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import com.belrivel.kemai.bean.explore.ExploreDetailResult
import com.belrivel.kemai.bean.explore.ExploreListResult

class ExploreContract {

    interface View : BaseView {
        fun onExploreList(result: ExploreListResult?)

        fun onExploreDetail(result: ExploreDetailResult?)
    }

    interface Model : BaseModel {
        fun getExploreList(tagID: String, page: String)

        fun getExploreDetail(exploreID: String, page: String)

        fun collectExplore(exploreID: String)
        fun unCollectExplore(exploreID: String)
        fun addCart(goodsID: String, propertyID: String)
    }

}
