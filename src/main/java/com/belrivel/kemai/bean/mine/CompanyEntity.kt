/*
 * Groups a list of CompanyBean entries under one prefix string.
 */
package com.belrivel.kemai.bean.mine

data class CompanyEntity(
		val prefix: String,
		val list: List<CompanyBean>
)
