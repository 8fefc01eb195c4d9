/*
 * A lighter product record whose two flags are strings, not Int; collect stays mutable.
 */
package com.belrivel.kemai.bean.home

data class HeartBean(
    val goods_id: String,
    val goods_name: String,
    val keyword: String,
    val shop_price: String,
    val file: String,
    val is_preference: String,
    val is_popularity: String,
    var collect: String
)
