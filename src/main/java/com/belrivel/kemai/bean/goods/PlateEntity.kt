/*
 * Plain data holder; title, describe and adv may be null.
 */
package com.belrivel.kemai.bean.goods

data class PlateEntity (
		val goods_classify_id: Int,
		val title: String?,
		val describe: String?,
		val classify_adv_id: Int,
		val adv: String?
)
