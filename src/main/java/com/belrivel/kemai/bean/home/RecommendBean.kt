/*
 * Holds one page of RecommendEntity items with the total count and page markers.
 */
package com.belrivel.kemai.bean.home

/**
 * total is an Int, but the page fields are Strings.
 */
data class RecommendBean(val total:Int,
                         val per_page:String,
                         val current_page:String,
                         val last_page:String,
                         val data:List<RecommendEntity>)
