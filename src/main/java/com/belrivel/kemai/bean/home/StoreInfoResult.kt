/*
 * One page of StoreInfoEntity items, with the paging counts kept as strings.
 */
package com.belrivel.kemai.bean.home

data class StoreInfoResult(
        val total:String,
        val per_page:String,
        val current_page:String,
        val last_page:String,
        val data:List<StoreInfoEntity>
)
