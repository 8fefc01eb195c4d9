/*
 * Holds one goods item's fields; both prices are kept as strings, and collect is the only mutable
 * field.
 */
package com.belrivel.kemai.bean.home

data class RecommendEntity(
    val goods_id: String,
    val goods_classify_id: Int,
    val goods_name: String,
    val keyword: String,
    val shop_price: String,
    val market_price: String,
    val file: String,
    val is_preference: Int,
    val is_popularity: Int,
    val goods_origin_name: String,
    var collect: String,
)
