/*
 * Holds one coupon's ids, title, Int prices, start and end times kept as raw strings, status and
 * store_id.
 */
package com.belrivel.kemai.bean.mine

data class CouponEntity(

		val member_coupon_id: Int,
		val coupon_id: Int,
		val title: String,
		val actual_price: Int,
		val start_time: String,
		val end_time: String,
		val full_subtraction_price: Int,
		val status: String,
		val goods_classify_id: String,
		val store_id: Int
)
