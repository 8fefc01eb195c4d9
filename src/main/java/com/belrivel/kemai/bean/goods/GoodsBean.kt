/*
 * Groups goods under one classification id, with a mutable list of GoodsEntity items.
 */
package com.belrivel.kemai.bean.goods

data class GoodsBean(val goods_classify_id:Int,val title:String,val describe:String,val goods_list:MutableList<GoodsEntity>)
