/*
 * Holds one banner's id, title, type code, content and file.
 */
package com.belrivel.kemai.bean.home

data class BannerBean(
    val adv_id: Int,
    val title: String,
    val type: Int,
    val content: String,
    val file: String
)
