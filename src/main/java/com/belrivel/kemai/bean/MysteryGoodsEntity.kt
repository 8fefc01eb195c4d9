/*
 * Holds the read-only list of goods groups, each a MysteryGoodsBean.
 */
package com.belrivel.kemai.bean

data class MysteryGoodsEntity(val goods_type: List<MysteryGoodsBean>)
