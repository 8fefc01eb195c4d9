/*
 * Groups three non-null mutable lists of ADEntity, PlateEntity and GoodsBean items.
 */
package com.belrivel.kemai.bean.goods

data class MallDataBean(
    val adv_list: MutableList<ADEntity>, //广告列表
    val class_list: MutableList<PlateEntity>,
    val data: MutableList<GoodsBean>
)
