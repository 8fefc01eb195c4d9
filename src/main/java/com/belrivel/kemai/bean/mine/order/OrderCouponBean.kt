package com.belrivel.kemai.bean.mine.order

/**
 * 优惠券信息
 */

data class OrderCouponBean(
	val member_coupon_id: Int,
	val title: String,
	val store_id: Int,
	val actual_price: Int,
	val full_subtraction_price: Int,
	val start_time: String,
	val end_time: String,
	val state: String
)
