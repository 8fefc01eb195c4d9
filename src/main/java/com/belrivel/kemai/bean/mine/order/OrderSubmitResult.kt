/*
 * Wraps one OrderSubmitBean in a BaseResult subtype, exposed as result.
 */
package com.belrivel.kemai.bean.mine.order

import cc.runa.rsupport.network.BaseResult

data class OrderSubmitResult(
    val result: OrderSubmitBean
) : BaseResult()
