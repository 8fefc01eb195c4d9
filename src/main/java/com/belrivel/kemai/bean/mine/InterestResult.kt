/*
 * Extends BaseResult with an InterestBean list held in a field named data, not result.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class InterestResult(
        val data: List<InterestBean>
) : BaseResult()
