package com.belrivel.kemai.bean.mine.order

/**
 * 运费相关
 */

data class OrderFreightBean(
	val sub_price: String,
	val quantity: String,
	val express_freight_sup: Int,
	val express_freight_price: String,
	val city_freight_sup: Int,
	val city_freight_price: String,
	val take_freight_sup: Int,
	val take_freight_list: List<OrderFreightEntity>
)
