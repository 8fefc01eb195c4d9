package com.belrivel.kemai.bean.home

import cc.runa.rsupport.network.BaseResult

/**
 * Wraps SignInfoEntity as data under the shared BaseResult fields.
 */
data class SignInfoResult(
    val data: SignInfoEntity
):BaseResult()
