/*
 * Wraps a single result string in a BaseResult subtype.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class BindWechatResult(

		val result: String
) : BaseResult()
