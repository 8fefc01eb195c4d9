package com.belrivel.kemai.bean.mine.order

/**
 * 自提相关
 */

data class OrderFreightEntity(
	val take_id: Int,
	val store_id: Int,
	val take_name: String,
	val contacts_name: String,
	val contacts_phone: String,
	val start_hours: String,
	val end_hours: String,
	val week: String,
	val province: String,
	val city: String,
	val area: String,
	val address: String,
	val take_store: OrderFreightNode
)
