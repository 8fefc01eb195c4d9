package com.belrivel.kemai.bean.home

/**
 * Holds one title and file; SoundResult carries it as bannar.
 */
data class SoundBannerEntity(
    val title: String,
    val file: String
)
