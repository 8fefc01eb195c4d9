/*
 * Pairs a CouponBean page with StatusBean statistics in a BaseResult subtype.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class CouponResult(

		val result: CouponBean,
		val statistics: StatusBean
) : BaseResult()
