/*
 * Wraps one EventDetailData in a result field on a BaseResult subclass.
 */
package com.belrivel.kemai.bean.home.event

import cc.runa.rsupport.network.BaseResult

data class EventDetailResult(
    val result: EventDetailData
): BaseResult()
