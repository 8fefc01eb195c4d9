/*
 * Wraps one page of TrackInfoBean items with its paging counters, all Strings.
 */
package com.belrivel.kemai.bean.mine

data class TrackInfoEntity(
    val total: String,
    val per_page: String,
    val current_page: String,
    val last_page: String,
    val data: List<TrackInfoBean>
)
