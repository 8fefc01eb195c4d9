/*
 * One goods line of a bill order, with its quantity and price kept as strings.
 */
package com.belrivel.kemai.bean.member

data class BillGoodsEntity(
        val goods_id: String,
        val products_id: String,
        val order_goods_id: String,
        val quantity: String,
        val single_price: String,
        val goods_name: String,
        val file: String
)
