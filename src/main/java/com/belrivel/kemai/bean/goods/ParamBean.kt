/*
 * Serializable pair of a parameter name and its value, both non-null.
 */
package com.belrivel.kemai.bean.goods

import java.io.Serializable

data class ParamBean(
		val parameter_name: String,
		val parameter_val: String
) : Serializable
