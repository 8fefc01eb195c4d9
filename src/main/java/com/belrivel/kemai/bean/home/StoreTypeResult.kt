/*
 * Holds one store type as an id string with its title.
 */
package com.belrivel.kemai.bean.home

data class StoreTypeResult(
    val shop_type_id: String,
    val title: String
)
