/*
 * Serializable single attribute value, held in PropertyBean's goods_attr list; all fields
 * non-null.
 */
package com.belrivel.kemai.bean.goods

import java.io.Serializable

data class PropertyEntity(
		val attr_id: Int,
		val attr_value: String,
		val goods_attr_id: Int,
		val color_value: String,
		val file: String,
		val is_check: Boolean//true 可用 false 不可用
) : Serializable
