/*
 * Holds the store and city identifiers nested in each self-pickup entry's take_store field.
 */
package com.belrivel.kemai.bean.mine.order

data class OrderFreightNode(
	val store_id: Int,
	val city: String,
	val city_id: Int
)
