/*
 * Wraps a prize payload and its order id in a BaseResult response.
 */
package com.belrivel.kemai.bean.home.lottery

import cc.runa.rsupport.network.BaseResult

data class LotteryPrizeResult(
    val data: LotteryPrizeInfo,
    val order_id: String
) : BaseResult()
