/*
 * Holds one explore entry; only collect can be reassigned, and file_list can change in place.
 */
package com.belrivel.kemai.bean.goods

data class ExploreBean(val explore_id:String,val explore_name:String,val cover_file:String,
                       var collect:String,val sum_shop_price:String,val sum_explore_price:String,val file_list:MutableList<String>)
