/*
 * Immutable data for one order packet entry.
 */
package com.belrivel.kemai.bean.mine.order

/**
 * Prices are Int, while start and end times are strings.
 */
data class OrderPacketBean(
    val member_packet_id: Int,
    val actual_price: Int,
    val title: String,
    val sort_price: Int,
    val start_time: String,
    val end_time: String
)
