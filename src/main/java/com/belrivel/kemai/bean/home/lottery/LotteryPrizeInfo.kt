/*
 * Describes one prize; all five fields, including integral, are kept as Strings.
 */
package com.belrivel.kemai.bean.home.lottery

data class LotteryPrizeInfo(
        val draw_type: String,
        val prize_type: String,
        val prize_id: String,
        val file: String,
        val integral: String
)
