/*
 * Holds one page of reviews, with its paging values kept as strings.
 */
package com.belrivel.kemai.bean.goods

data class ReviewEntity(
    val total: String,
    val per_page: String,
    val current_page: String,
    val last_page: String,
    val data : MutableList<ReviewBean> = ArrayList()
)
