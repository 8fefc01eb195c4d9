/*
 * Wraps member rank data in a BaseResult response, under data.
 */
package com.belrivel.kemai.bean.member

import cc.runa.rsupport.network.BaseResult

data class MemberBenefitResult(val data: MemberRankResult) : BaseResult()
