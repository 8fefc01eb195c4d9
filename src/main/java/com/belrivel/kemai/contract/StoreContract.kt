/*
 * Declares the merchant screen's contract: Model asks for a filtered, paged merchant list, a
 * merchant's detail, and following or unfollowing, and View gets one callback per request with a
 * nullable result.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import cc.runa.rsupport.network.BaseResult

import com.belrivel.kemai.bean.home.StoreDetailResult
import com.belrivel.kemai.bean.home.StoreListResult

class StoreContract {
    interface View : BaseView {
        /** 获取商家列表成功 */
        fun getStoreList(result: StoreListResult?)

        /** 获取商家详情成功 */
        fun getStoreDetail(resule: StoreDetailResult?)

        /** 收藏商家成功 */
        fun favoriteStore(result: BaseResult?)

        /** 取消收藏商家 */
        fun unFavoriteStore(result: BaseResult?)
    }

    /**
     * All filters and the page go as strings, and the parameter order puts filter before sort.
     */
    interface Model : BaseModel {
        /**
         * 获取商家列表
         * tagID、typeID、sort、filter为辅助筛选项目
         */
        fun getStoreList(
            tagID: String,
            typeID: String,
            filter: String,
            sort: String,
            page: String
        )

        /** 获取商家详情 */
        fun getStoreDetail(storeID: String)

        /** 关注商家 */
        fun favoriteStore(storeID: String)

        /** 取消关注商家 */
        fun unFavoriteStore(storeID: String)
    }
}
