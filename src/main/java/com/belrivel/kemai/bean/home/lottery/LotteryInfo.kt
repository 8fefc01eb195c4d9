/*
 * Holds an activity id, its rule lines as a list of strings, and an update time.
 */
package com.belrivel.kemai.bean.home.lottery

data class LotteryInfo(
        val activity_id: String,
        val action_rule: List<String>,
        val update_time: String
)
