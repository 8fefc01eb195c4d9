package com.belrivel.kemai.bean

/**
 * Favorite state of one goods item, keyed by its ID.
 */
data class GoodsFavoriteData(
    //商品ID
    val goodsID: String,
    //是否收藏 true：收藏
    val isCollect: Boolean
)
