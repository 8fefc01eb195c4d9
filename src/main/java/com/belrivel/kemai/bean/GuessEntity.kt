/*
 * Holds one page of GuessBean items, with the paging counters kept as strings rather than numbers.
 */
package com.belrivel.kemai.bean

import com.belrivel.kemai.bean.goods.cart.GuessBean

data class GuessEntity(
    val total: String,
    val per_page: String,
    val current_page: String,
    val last_page: String,
    val data: MutableList<GuessBean>
)
