/*
 * Holds one company's name, code, express_id, brand_first_char, type and isEnd flag.
 */
package com.belrivel.kemai.bean.mine

data class CompanyBean(
		val type: Int,
		val isEnd: Boolean,
		val express_id: Int,
		val name: String,
		val brand_first_char: String,
		val code: String
)
