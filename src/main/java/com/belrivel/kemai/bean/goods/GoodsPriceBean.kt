/*
 * Wraps one GoodsPriceEntity as the result field of a BaseResult response.
 */
package com.belrivel.kemai.bean.goods

import cc.runa.rsupport.network.BaseResult

data class GoodsPriceBean(
    val result: GoodsPriceEntity
) : BaseResult()
