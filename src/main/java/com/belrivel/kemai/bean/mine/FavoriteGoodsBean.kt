/*
 * Holds one saved goods record as ten read-only String fields, including both shop_price and
 * market_price, with data-class equality and copy.
 */
package com.belrivel.kemai.bean.mine

data class FavoriteGoodsBean(
        val collect_goods_id: String,
        val goods_id: String,
        val goods_name: String,
        val shop_price: String,
        val file: String,
        val market_price: String,
        val is_preference: String,
        val is_popularity: String,
        val keyword: String,
        val goods_origin_name: String
)
