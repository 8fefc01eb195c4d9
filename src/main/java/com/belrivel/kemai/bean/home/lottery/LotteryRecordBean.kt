/*
 * One page of records, with its paging counters kept as strings rather than numbers.
 */
package com.belrivel.kemai.bean.home.lottery

data class LotteryRecordBean(
    val total: String,
    val per_page: String,
    val current_page: String,
    val last_page: String,
    val data: MutableList<LotteryRecordChild> = mutableListOf()
)
