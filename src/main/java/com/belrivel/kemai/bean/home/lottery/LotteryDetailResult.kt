/*
 * Extends BaseResult, carrying a single LotteryDetailEntity under the data field.
 */
package com.belrivel.kemai.bean.home.lottery

import cc.runa.rsupport.network.BaseResult

data class LotteryDetailResult(val data: LotteryDetailEntity) : BaseResult()
