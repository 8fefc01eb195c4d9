/*
 * Holds one store tag as an id string with its title.
 */
package com.belrivel.kemai.bean.home

data class StoreTagResult(
    val shop_tag_id: String,
    val title: String
)
