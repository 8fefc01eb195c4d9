/*
 * Pairs a favorites-list View with a Model that pages the list by a string page, deletes an entry
 * using both favorites and goods IDs, and adds to cart. onAddCartCounter carries only a Boolean
 * rather than a result object.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.bean.mine.FavoriteListResult

class CollectContract {

    interface View : BaseView {
        fun onGetListFinish(result: FavoriteListResult?)

        fun onDeleteSuccess(result: BaseResult?)

        fun onAddCartCounter(pass: Boolean)
    }

    interface Model : BaseModel {
        fun getFavoriteList(page: String)

        fun deleteFavoriteGoods(favoritesID: String, goodsID: String)

        fun addCart(goodsID: String, propertyID: String)
    }
}
