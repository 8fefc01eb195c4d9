/*
 * Holds one favorited goods entry; every field, including collect, is a String.
 */
package com.belrivel.kemai.bean.home.favorite

data class FavoriteGoodsData(
    val goods_id: String,
    val goods_name: String,
    val file: String,
    val keyword: String,
    val brand_name: String,
    val collect: String
)
