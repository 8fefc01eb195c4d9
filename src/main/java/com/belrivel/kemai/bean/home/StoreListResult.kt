/*
 * Extends BaseResult with a paged store list plus separate tag and type lists.
 */
package com.belrivel.kemai.bean.home

import cc.runa.rsupport.network.BaseResult

data class StoreListResult(
        val result:StoreInfoResult,
        val shopTag:List<StoreTagResult>,
        val shopType:List<StoreTypeResult>
) : BaseResult()
