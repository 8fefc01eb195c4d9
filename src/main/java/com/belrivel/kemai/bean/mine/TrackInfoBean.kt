/*
 * Holds one record's goods details, with every field typed as String.
 */
package com.belrivel.kemai.bean.mine

/**
 * Prices and flag-like fields are Strings, so callers must parse them before doing arithmetic or
 * checks.
 */
data class TrackInfoBean(
    val record_goods_id: String,
    val goods_id: String,
    val goods_name: String,
    val keyword: String,
    val file: String,
    val shop_price: String,
    val market_price: String,
    val is_preference: String,
    val is_popularity: String,
    val goods_origin_name: String,
    val collect: String
)
