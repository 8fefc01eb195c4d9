/*
 * Carries milestone groups as a BaseResult subclass, one MilestoneInfoResult per group.
 */
package com.belrivel.kemai.bean.member

import cc.runa.rsupport.network.BaseResult

data class MilestoneListResult(val result:MutableList<MilestoneInfoResult>):BaseResult()
