/*
 * Adds a LotteryInfo payload and a text draw_type to BaseResult.
 */
package com.belrivel.kemai.bean.home

import cc.runa.rsupport.network.BaseResult
import com.belrivel.kemai.bean.home.lottery.LotteryInfo

data class LotteryResult(val data:LotteryInfo,val draw_type:String):BaseResult()
