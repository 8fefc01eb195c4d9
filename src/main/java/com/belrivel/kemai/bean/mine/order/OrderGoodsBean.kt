/*
 * Plain data describing one goods entry within an order.
 */
package com.belrivel.kemai.bean.mine.order

/**
 * Only goods_number and number are mutable after construction.
 */
data class OrderGoodsBean(
    val goods_id: Int,
    val goods_name: String,
    val goods_attr: String,
    val original_price: String,
    val goods_origin_name: String,
    var goods_number: Int,
    var number: String,
    val keyword: String,
    val file: String,
    val products_id: String
)
