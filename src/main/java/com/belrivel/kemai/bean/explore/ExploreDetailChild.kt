package com.belrivel.kemai.bean.explore

/**
 * Position and size values are strings and must be parsed before layout. isCheck is the only
 * mutable field and defaults to false; it stays out of equals/hashCode, so a checked item is still
 * found in the cart window's selection set.
 */
data class ExploreDetailChild(val goods_id: String,//商品ID
                              val x_axis: String,//位置横坐标
                              val y_axis: String,//位置纵坐标
                              val w_ret: String,//位置宽百分比
                              val y_ret: String,//位置高百分比
                              val product_id: String,//参与活动的商品ID
                              val goods_attr: String,
                              val explore_price: String,
                              val goods_name: String,//名称
                              val explore_id: String,//psot标签详情ID
                              val file: String) {//图片路径
    var isCheck: Boolean = false
}
