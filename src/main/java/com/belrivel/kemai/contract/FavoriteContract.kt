/*
 * Declares a favorites View with a list callback and four BaseResult callbacks, for favoriting,
 * unfavoriting, cart add and deletion, and a Model with one request for each. Unlike the other
 * addCart methods shown, this one also takes a quantity string.
 */
package com.belrivel.kemai.contract

import cc.runa.rsupport.frame.BaseModel
import cc.runa.rsupport.frame.BaseView
import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.bean.home.favorite.FavoriteResult

class FavoriteContract {

    interface View : BaseView {
        fun onFavoriteList(result: FavoriteResult?)

        fun onFavoriteSuccess(result: BaseResult?)

        fun onUnFavoriteSuccess(result: BaseResult?)

        fun addCartResult(result: BaseResult?)

        fun onDeleteSuccess(result: BaseResult?)
    }

    interface Model : BaseModel {
        fun getFavoriteList()

        fun addCart(goodsID: String, num: String, propertyID: String)

        fun deleteFavorite(goodsID: String)

        fun favoriteGoods(goodsID: String)

        fun unFavoriteGoods(goodsID: String)
    }
}
