/*
 * Wraps one EventListBean page in a result field on a BaseResult subclass.
 */
package com.belrivel.kemai.bean.home.event

import cc.runa.rsupport.network.BaseResult

data class EventListResult(
    val result: EventListBean
): BaseResult()
