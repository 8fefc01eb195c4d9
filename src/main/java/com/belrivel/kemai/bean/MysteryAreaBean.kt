/*
 * Holds one mystery area image with optional discount text that can be changed later.
 */
package com.belrivel.kemai.bean

data class MysteryAreaBean(
    val pic: String,
    var discount: String? = null
)
