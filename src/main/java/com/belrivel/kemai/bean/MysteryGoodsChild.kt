/*
 * Holds one goods item with its name, keyword, file, prices and origin.
 */
package com.belrivel.kemai.bean

data class MysteryGoodsChild constructor(
        val goods_id: Int,
        val goods_name: String,
        val keyword: String,
        val file: String,
        val shop_price: Double,
        val goods_number: Int,
        val goods_origin_id: Int,
        val discount_price: Double,
        var if_collect: Int,
        val goods_origin_name: String,
        val if_gm: Int
)
