/*
 * Declares the track list screen's contract: Model fetches a page filtered by key and toggles a
 * goods item's collection, while View only receives the list result.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView

import com.belrivel.kemai.bean.mine.TrackListResult

class TrackContract {
    interface View : BaseView {
        /** 获取列表成功 */
        fun onGetTrackFinish(result: TrackListResult?)
    }

    interface Model : BaseModel {
        /** 获取列表 */
        fun getTrackList(key: String, page: String)

        /** 收藏商品或取消收藏 */
        fun collectGoods(goodsID: String, isCollect: Boolean)
    }
}
