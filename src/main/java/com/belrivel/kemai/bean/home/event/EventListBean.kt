/*
 * Holds one page of EventListChild items with paging counters, all kept as strings.
 */
package com.belrivel.kemai.bean.home.event

import cc.runa.rsupport.network.BaseResult

data class EventListBean(
    val total: String,
    val per_page: String,
    val current_page: String,
    val last_page: String,
    val data: List<EventListChild>
): BaseResult()
