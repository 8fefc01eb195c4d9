/*
 * Pairs a goods_id and products_id with attr_shop_price and attr_goods_number.
 */
package com.belrivel.kemai.bean.goods

data class GoodsPriceEntity(
    val goods_id: Int,
    val products_id: Int,
    val attr_shop_price: String,
    val attr_goods_number: Int
)
