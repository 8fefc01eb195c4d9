/*
 * Extends BaseResult, adding one result payload of type EventCodeData.
 */
package com.belrivel.kemai.bean.home.event

import cc.runa.rsupport.network.BaseResult

data class EventSignResult(
    val result: EventCodeData
) : BaseResult()
