/*
 * Immutable value holder made up of file and content strings plus an integer type.
 */
package com.belrivel.kemai.bean.goods

data class ADEntity (
    val file: String,
    val content: String,
    val type: Int,
)
