/*
 * Wraps one page of records in a BaseResult response.
 */
package com.belrivel.kemai.bean.home.lottery

import cc.runa.rsupport.network.BaseResult

data class LotteryRecordResult(
    val data: LotteryRecordBean

) : BaseResult()
