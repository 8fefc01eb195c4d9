/*
 * Extends BaseResult with a read-only list of FeedbackReasonEntity categories.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class FeedbackReasonResult(
        val result: List<FeedbackReasonEntity>
) : BaseResult()
