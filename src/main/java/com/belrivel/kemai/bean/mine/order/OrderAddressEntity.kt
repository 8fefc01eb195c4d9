package com.belrivel.kemai.bean.mine.order

/**
 * 订单地址信息
 */

data class OrderAddressEntity(
	val province_id: Int,
	val city_id: Int,
	val area_id: Int,
	val street_id: Int
)
