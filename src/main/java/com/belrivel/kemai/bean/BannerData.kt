/*
 * Holds one banner entry, as listed in GuessResult's adv_list.
 */
package com.belrivel.kemai.bean

data class BannerData(
    val adv_id: String,
    val title: String,
    val type: String,
    val content: String,
    val file: String
) {
}
