/*
 * Serializable attribute group whose selectable values sit in goods_attr as PropertyEntity items.
 */
package com.belrivel.kemai.bean.goods

import java.io.Serializable

data class PropertyBean(
		val attr_id: Int,
		val attr_name: String,
		val type: String,
		val goods_attr: List<PropertyEntity>
) : Serializable
