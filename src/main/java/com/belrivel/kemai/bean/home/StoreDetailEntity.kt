/*
 * Holds one store's details as strings, with an image list in multiple_file and tags nested as
 * title-only entries.
 */
package com.belrivel.kemai.bean.home

data class StoreDetailEntity(
        val shop_id:String,
        val shop_name:String,
        val multiple_file:ArrayList<String>,
        val shop_tag:List<StoreDetailTagEntity>,
        val describe:String,
        val address:String,
        val phone:String,
        val lng:String,
        val lat:String,
        val collect:String
)
