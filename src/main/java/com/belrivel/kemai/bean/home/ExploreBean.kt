/*
 * Holds one explore entry: prices as strings, a file list, and a mutable collect.
 */
package com.belrivel.kemai.bean.home

data class ExploreBean(
    val explore_id: String,
    val explore_name: String,
    val cover_file: String,
    var collect: String,
    val sum_shop_price: String,
    val sum_explore_price: String,
    val file_list: List<String>
)
