package com.belrivel.kemai.bean.home

import cc.runa.rsupport.network.BaseResult

/**
 * One response holds the track list and a single bannar entry.
 */
data class SoundResult(
    val result: List<SoundTrackEntity>,
    val bannar: SoundBannerEntity
):BaseResult()
