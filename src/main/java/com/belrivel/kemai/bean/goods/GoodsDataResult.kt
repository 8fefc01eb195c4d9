/*
 * Wraps one GoodsDataBean as the result field of a BaseResult response.
 */
package com.belrivel.kemai.bean.goods

import cc.runa.rsupport.network.BaseResult

data class GoodsDataResult(
    val result: GoodsDataBean
) : BaseResult()
