/*
 * Holds a single address_id string, which AddressAddResult carries as its data field.
 */
package com.belrivel.kemai.bean.goods

data class AddressAddBean(
    val address_id: String,
)
