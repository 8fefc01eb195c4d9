/*
 * Holds one page of ExploreListChild items, with its total, page size and page numbers kept as
 * strings.
 */
package com.belrivel.kemai.bean.explore

data class ExploreListEntity(
    val total: String,
    val per_page: String,
    val current_page: String,
    val last_page: String,
    val data: List<ExploreListChild>
)
