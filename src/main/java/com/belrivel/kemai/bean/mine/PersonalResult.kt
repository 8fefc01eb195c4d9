/*
 * Carries a single PersonalBean in result, extending BaseResult.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class PersonalResult(
    val result: PersonalBean
) : BaseResult()
