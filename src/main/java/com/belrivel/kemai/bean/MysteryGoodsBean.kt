/*
 * Holds one titled classify group, whose mutable goods_list can be edited in place.
 */
package com.belrivel.kemai.bean

data class MysteryGoodsBean constructor(
        val goods_classify_id: Int,
        val title: String,
        val goods_list: MutableList<MysteryGoodsChild>
)
