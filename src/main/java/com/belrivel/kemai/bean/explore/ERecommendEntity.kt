/*
 * Holds one page of recommended explore items, with the paging counts kept as strings.
 */
package com.belrivel.kemai.bean.explore

data class ERecommendEntity(val total: String,
                            val per_page: String,
                            val current_page: String,
                            val last_page: String,
                            val data: List<ExploreListChild>)
