/*
 * Extends BaseResult with a non-null data field holding HomeDataBean.
 */
package com.belrivel.kemai.bean.home

import cc.runa.rsupport.network.BaseResult

data class HomeDataResult(
    val data: HomeDataBean
) : BaseResult()
