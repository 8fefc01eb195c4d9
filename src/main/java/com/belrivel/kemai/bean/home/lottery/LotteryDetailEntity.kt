/*
 * Holds a lottery prize record with order, timestamp and shipping fields, plus a mutable list of
 * ExpressBean entries borrowed from the order logistics result type.
 */
package com.belrivel.kemai.bean.home.lottery

import com.belrivel.kemai.bean.mine.order.LogisticsResult

data class LotteryDetailEntity(
        val prize_title: String,
        val goods_type: String,
        val status: String,
        val create_time: String,
        val file: String,
        val order_number: String,
        val update_time: String,
        val express_name: String,
        val express_number: String,
        val express: MutableList<LogisticsResult.ExpressBean>
)
