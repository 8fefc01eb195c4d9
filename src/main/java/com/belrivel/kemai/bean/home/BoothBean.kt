/*
 * Groups a classify id, title and limit with its GoodsBean list.
 */
package com.belrivel.kemai.bean.home

data class BoothBean(
    val goods_classify_id: Int,
    val title: String,
    val limit: Int,
    val goods_list: List<GoodsBean>
)
