/*
 * Carries a member_id and a token string as a BaseResult subtype.
 */
package com.belrivel.kemai.bean.mine

import cc.runa.rsupport.network.BaseResult

data class BindResult(

		val member_id: String,
		val token: String
) : BaseResult()
