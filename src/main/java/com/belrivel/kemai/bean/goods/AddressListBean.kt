/*
 * Holds one page of AddressListEntity items with integer paging counts; the list is a MutableList,
 * so holders can change it in place.
 */
package com.belrivel.kemai.bean.goods

data class AddressListBean (
    val total: Int,
    val per_page: Int,
    val current_page: Int,
    val last_page: Int,
    val data: MutableList<AddressListEntity>
)
