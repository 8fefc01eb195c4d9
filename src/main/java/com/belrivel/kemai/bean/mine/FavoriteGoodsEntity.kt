/*
 * Wraps one page of FavoriteGoodsBean items, keeping the paging counters total, per_page,
 * current_page and last_page as Strings, not numbers.
 */
package com.belrivel.kemai.bean.mine

data class FavoriteGoodsEntity(
        val total: String,
        val per_page: String,
        val current_page: String,
        val last_page: String,
        val data: List<FavoriteGoodsBean>
)
