/*
 * Extends BaseResult with a single read-only result of type Result.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class MemberResult(
        val result: Result
) : BaseResult()
