/*
 * One bill order, with its status, price and time kept as strings, carrying its goods lines as
 * BillGoodsEntity entries.
 */
package com.belrivel.kemai.bean.member

data class BillOrderEntity(
        val order_id: String,
        val order_attach_id: String,
        val order_attach_number: String,
        val subtotal_price: String,
        val distribution_type: String,
        val number: String,
        val status: String,
        val create_time: String,
        val order_goods_list: List<BillGoodsEntity>
)
