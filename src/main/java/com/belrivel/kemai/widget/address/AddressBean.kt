/*
 * Holds one selectable area: its id, its name and a check flag.
 */
package com.belrivel.kemai.widget.address

data class AddressBean(val area_id: String,
                       val area_name: String,
                       var isCheck: Boolean = false)
