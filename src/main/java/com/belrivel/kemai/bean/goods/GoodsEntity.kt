/*
 * Holds a product's id, classify id, name, string price and file.
 */
package com.belrivel.kemai.bean.goods

data class GoodsEntity(
    val goods_id: Int,
    val goods_classify_id: Int,
    val goods_name: String,
    val shop_price: String,
    val file: String
)
