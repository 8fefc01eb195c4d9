/*
 * Describes one tagged explore post with its image, size, collect flag and the goods placed on it.
 */
package com.belrivel.kemai.bean.explore

/**
 * collect is the only var here; size and ratio values are strings.
 */
data class ExploreDetailEntity(val explore_id: String,//post标签详情ID
                               val file: String,//图片路径
                               val w_size: String,//实际宽度
                               val h_size: String,//实际高度
                               val ret: String,//宽度比例
                               val goods_count: String,
                               var collect: String,//是否收藏
                               val explore_tag: String,//标签名称
                               val explore_goods: List<ExploreDetailChild>//标签内物品
)
