package com.belrivel.kemai.bean.home

/**
 * isCheck defaults to false, and toggling it changes equals and hashCode.
 */
data class SoundTrackEntity(
    val natural_sound_id: String,
    val title: String,
    val file: String,
    var isCheck: Boolean = false
)
