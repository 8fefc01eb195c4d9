/*
 * Wraps the mutable list of mystery area images inside MysteryAreaResult.
 */
package com.belrivel.kemai.bean

data class MysteryAreaEntity(
    val img_list: MutableList<MysteryAreaBean>
)
