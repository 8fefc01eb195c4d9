/*
 * Holds one page of CouponEntity items with total, per-page and page-position counters.
 */
package com.belrivel.kemai.bean.mine

data class CouponBean(

		val total: Int,
		val per_page: Int,
		val current_page: Int,
		val last_page: Int,
		val data: List<CouponEntity>
)
