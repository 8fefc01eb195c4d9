/*
 * A store list item whose collect field alone is a var, so it can change after construction.
 */
package com.belrivel.kemai.bean.home

data class StoreInfoEntity(
        val shop_id:String,
        val shop_name:String,
        val file:String,
        val title:String,
        val area_name:String,
        val start_time:String,
        val end_time:String,
        var collect:String
)
