/*
 * Holds one product record, with prices kept as strings and two integer flags.
 */
package com.belrivel.kemai.bean.home

import java.io.Serializable

/**
 * Serializable; collect is the only var field.
 */
data class GoodsBean(
    val goods_id: String,
    val goods_name: String,
    val file: String,
    val keyword: String,
    val title: String,
    val shop_price: String,
    val market_price: String,
    val is_preference: Int,
    val is_popularity: Int,
    val goods_origin_name: String,
    var collect: String
) : Serializable
