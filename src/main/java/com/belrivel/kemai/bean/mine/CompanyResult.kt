/*
 * Wraps a list of prefix-grouped CompanyEntity entries as a BaseResult subtype.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class CompanyResult(

		val result: List<CompanyEntity>
) : BaseResult()
