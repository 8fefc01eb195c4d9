/*
 * Holds one goods record with every field kept as a string.
 */
package com.belrivel.kemai.bean.goods.cart

import java.io.Serializable

/**
 * Serializable lets instances pass through Java serialization; only collect can be reassigned.
 */
data class GuessBean(
    val goods_id: String,
    val goods_classify_id: String,
    val goods_name: String,
    val keyword: String,
    val shop_price: String,
    val file: String,
    val is_preference: String,
    val is_popularity: String,
    val market_price: String,
    val goods_origin_name: String,
    var collect: String
) : Serializable
