/*
 * One record entry whose fields, including status and creation time, are all plain strings.
 */
package com.belrivel.kemai.bean.home.lottery

data class LotteryRecordChild(
    val order_id: String,
    val prize_title: String,
    val goods_type: String,
    val file: String,
    val status: String,
    val create_time: String
)
